/*
 * Read-only registration or login reply: a status code, the user id and the token, filled by field
 * name.
 */
package com.lz.localgamejylxly.bean;

/**
 * 注册/登录结果
 */
public class UserAccountBean {
    private int status;
    private String userid;
    private String token;

    public int getStatus() {
        return status;
    }

    public String getUserid() {
        return userid;
    }

    public String getToken() {
        return token;
    }
}
