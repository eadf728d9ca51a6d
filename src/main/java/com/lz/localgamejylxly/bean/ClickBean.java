/*
 * Carries one click action for ClickUtil: method selects the branch, and config holds JSON text
 * from which only the url key is read.
 */
package com.lz.localgamejylxly.bean;

/**
 * ClickUtil 的点击事件：method 为事件名，config 为 JSON 配置
 */
public class ClickBean {
    private String method;
    private String config;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }
}
