/*
 * Read-only order-creation reply for payment: a status plus an orderData block of signed request
 * parameters and the server's order id. Every value is kept as the string received.
 */
package com.lz.localgamejylxly.bean;

/**
 * 微信支付下单结果
 */
public class WxPayCreateOrderBean {
    private int status;
    /**
     * Null when the reply has no orderData key; nothing here checks for that.
     */
    private OrderDataBean orderData;

    public int getStatus() {
        return status;
    }

    public OrderDataBean getOrderData() {
        return orderData;
    }

    public static class OrderDataBean {
        private String appid;
        private String partnerid;// 商户号
        private String prepayid;// 预支付交易会话ID
        private String packagevalue;// 扩展字段
        private String noncestr;// 随机字符串
        private String timestamp;// 时间戳
        private String sign;
        private String orderid;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getPackagevalue() {
            return packagevalue;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }

        public String getOrderid() {
            return orderid;
        }
    }
}
