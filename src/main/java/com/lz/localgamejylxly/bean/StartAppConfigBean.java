/*
 * Read-only holder for the startup configuration reply. It carries a status, a platform setting
 * for each slot type (aw, kp, qp, cp), csj and gdt ids for each slot, a csj xxl id, share text, a
 * payment-confirm flag and the kp cooldown. With no setters, its fields are filled by reflection
 * such as Gson. Absent keys keep Java defaults: null strings and 0 numbers.
 */
package com.lz.localgamejylxly.bean;

/**
 * 启动配置（appConfig.ashx）
 */
public class StartAppConfigBean {
    /**
     * A reply missing status reads as 0 after deserialisation, which is the value the other
     * replies here treat as success.
     */
    private int status;
    private String aw_plat_cfg;
    private String kp_plat_cfg;
    private String qp_plat_cfg;
    private String cp_plat_cfg;
    private String csj_aw_codeid;
    private String csj_kp_codeid;
    private String csj_qp_codeid;
    private String csj_cp_codeid;
    private String gdt_aw_codeid;
    private String gdt_kp_codeid;
    private String gdt_qp_codeid;
    private String gdt_cp_codeid;
    private String csj_xxl_codeid;//csj信息流id
    private String share_text;
    /**
     * Kept as text rather than a boolean, so callers compare the string value.
     */
    private String show_pay_confirm;
    private long kp_cd_sec;//开屏冷却时间（秒）

    public int getStatus() {
        return status;
    }

    public String getAw_plat_cfg() {
        return aw_plat_cfg;
    }

    public String getKp_plat_cfg() {
        return kp_plat_cfg;
    }

    public String getQp_plat_cfg() {
        return qp_plat_cfg;
    }

    public String getCp_plat_cfg() {
        return cp_plat_cfg;
    }

    public String getCsj_aw_codeid() {
        return csj_aw_codeid;
    }

    public String getCsj_kp_codeid() {
        return csj_kp_codeid;
    }

    public String getCsj_qp_codeid() {
        return csj_qp_codeid;
    }

    public String getCsj_cp_codeid() {
        return csj_cp_codeid;
    }

    public String getGdt_aw_codeid() {
        return gdt_aw_codeid;
    }

    public String getGdt_kp_codeid() {
        return gdt_kp_codeid;
    }

    public String getGdt_qp_codeid() {
        return gdt_qp_codeid;
    }

    public String getGdt_cp_codeid() {
        return gdt_cp_codeid;
    }

    public String getCsj_xxl_codeid() {
        return csj_xxl_codeid;
    }

    public String getShare_text() {
        return share_text;
    }

    public String getShow_pay_confirm() {
        return show_pay_confirm;
    }

    public long getKp_cd_sec() {
        return kp_cd_sec;
    }
}
