// Stand-in for the ad SDK (com.lz.lzadutis): a failed ad play; not the real library.
package com.lz.lzadutis.bean;

public class AdErrorBean {
    private int errorCode;

    public AdErrorBean(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
