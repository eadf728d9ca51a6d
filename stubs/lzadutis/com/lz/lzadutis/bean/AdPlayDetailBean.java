// Stand-in for the ad SDK (com.lz.lzadutis): one entry of the stored ad-show config; not the real library.
package com.lz.lzadutis.bean;

public class AdPlayDetailBean {
    private String type;
    private int targetPlayCount;
    private int hasPlayCount;
    private int oritation;
    private String plat;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTargetPlayCount(int targetPlayCount) {
        this.targetPlayCount = targetPlayCount;
    }

    public void setHasPlayCount(int hasPlayCount) {
        this.hasPlayCount = hasPlayCount;
    }

    public void setOritation(int oritation) {
        this.oritation = oritation;
    }

    public void setPlat(String plat) {
        this.plat = plat;
    }
}
