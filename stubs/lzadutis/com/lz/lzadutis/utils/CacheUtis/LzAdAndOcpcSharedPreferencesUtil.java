// Stand-in for the ad SDK (com.lz.lzadutis): the library's own settings store, kept in a real
// SharedPreferences file; not the real library.
package com.lz.lzadutis.utils.CacheUtis;

import android.content.Context;
import android.content.SharedPreferences;

public class LzAdAndOcpcSharedPreferencesUtil {
    private static LzAdAndOcpcSharedPreferencesUtil instance;
    private final Context mContext;
    private final SharedPreferences mSharedPreferences;

    private LzAdAndOcpcSharedPreferencesUtil(Context context) {
        mContext = context;
        mSharedPreferences = context.getSharedPreferences("lzadutis", Context.MODE_PRIVATE);
    }

    // 应用换了（如测试之间）就重新建
    public static synchronized LzAdAndOcpcSharedPreferencesUtil getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.mContext != appContext) {
            instance = new LzAdAndOcpcSharedPreferencesUtil(appContext);
        }
        return instance;
    }

    private String get(String key) {
        return mSharedPreferences.getString(key, "");
    }

    private void set(String key, String value) {
        mSharedPreferences.edit().putString(key, value).apply();
    }

    //csj信息流id
    public String getCsjXxlId() {
        return get("csjXxlId");
    }

    public void setCsjXxlId(String value) {
        set("csjXxlId", value);
    }

    public String getAdShowJlConfigRelease() {
        return get("adShowJlConfigRelease");
    }

    public void setAdShowJlConfigRelease(String value) {
        set("adShowJlConfigRelease", value);
    }

    public String getAdShowKpConfigRelease() {
        return get("adShowKpConfigRelease");
    }

    public void setAdShowKpConfigRelease(String value) {
        set("adShowKpConfigRelease", value);
    }

    public String getAdShowQpConfigRelease() {
        return get("adShowQpConfigRelease");
    }

    public void setAdShowQpConfigRelease(String value) {
        set("adShowQpConfigRelease", value);
    }

    public String getAdShowCpConfigRelease() {
        return get("adShowCpConfigRelease");
    }

    public void setAdShowCpConfigRelease(String value) {
        set("adShowCpConfigRelease", value);
    }

    // JSON array of AdPlayDetailBean
    public String getAdShowConfig() {
        return get("adShowConfig");
    }

    public void setAdShowConfig(String value) {
        set("adShowConfig", value);
    }

    // Adids JSON (csj_aw_codeid ... gdt_cp_codeid), read by AdPlayUtil
    public String getAdShowIds() {
        return get("adShowIds");
    }

    public void setAdShowIds(String value) {
        set("adShowIds", value);
    }

    // change key of the ids
    public String getAdShowIdsRelease() {
        return get("adShowIdsRelease");
    }

    public void setAdShowIdsRelease(String value) {
        set("adShowIdsRelease", value);
    }
}
