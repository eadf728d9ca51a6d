/*
 * Read-only profile reply holding status, avatar URL and nickname exactly as received; nothing
 * here decodes them.
 */
package com.lz.localgamejylxly.bean;

/**
 * 用户信息（头像、昵称，URL编码）
 */
public class UserInfoBean {
    private int status;
    private String headurl;
    private String nickname;

    public int getStatus() {
        return status;
    }

    public String getHeadurl() {
        return headurl;
    }

    public String getNickname() {
        return nickname;
    }
}
