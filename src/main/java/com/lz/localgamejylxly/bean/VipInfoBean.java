/*
 * Read-only membership reply; isvip stays the string "0" or "1", and the expiry date stays
 * unparsed text.
 */
package com.lz.localgamejylxly.bean;

/**
 * 会员信息
 */
public class VipInfoBean {
    private int status;
    private String isvip;//0：非会员；1：会员
    private String expire_date;//会员到期时间

    public int getStatus() {
        return status;
    }

    public String getIsvip() {
        return isvip;
    }

    public String getExpire_date() {
        return expire_date;
    }
}
