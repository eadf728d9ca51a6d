// Stand-in for the ad SDK (com.lz.lzadutis): the ad that is being shown; not the real library.
package com.lz.lzadutis.bean;

public class AdShowBean {
    private String codeid;

    public AdShowBean(String codeid) {
        this.codeid = codeid;
    }

    public String getCodeid() {
        return codeid;
    }
}
