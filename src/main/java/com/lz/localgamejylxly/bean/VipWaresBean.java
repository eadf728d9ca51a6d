/*
 * Read-only list of membership products: a status plus items, each with id, name, current and
 * original price, tag, a canbuy flag and a message. Prices and flags stay strings, so no number
 * parsing happens here.
 */
package com.lz.localgamejylxly.bean;

import java.util.List;

/**
 * 会员商品列表
 */
public class VipWaresBean {
    private int status;
    /**
     * Null, not an empty list, when the reply has no items key.
     */
    private List<ItemsBean> items;

    public int getStatus() {
        return status;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String waresid;
        private String waresname;// 名称
        private String nprice;// 价格
        private String oprice;// 原价
        private String tag;// 标注
        private String canbuy;// 1能购买 0不能被购买
        private String buymsg;

        public String getWaresid() {
            return waresid;
        }

        public String getWaresname() {
            return waresname;
        }

        public String getNprice() {
            return nprice;
        }

        public String getOprice() {
            return oprice;
        }

        public String getTag() {
            return tag;
        }

        public String getCanbuy() {
            return canbuy;
        }

        public String getBuymsg() {
            return buymsg;
        }
    }
}
