/*
 * Supplies what every screen shares: a Gson instance, a per-activity AntiShake for debouncing
 * clicks, the toast context, and registration with AppManager from onCreate to onDestroy.
 * Subclasses may call versionCheck, which asks the server for the newest version name. When that
 * version is newer than the installed one and not already recorded, versionCheck stores it and
 * shows the update dialog.
 */
package com.lz.localgamejylxly.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lz.localgamejylxly.utils.AntiShake;
import com.lz.localgamejylxly.utils.AppManager;
import com.lz.localgamejylxly.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamejylxly.utils.DialogUtil;
import com.lz.localgamejylxly.utils.HTTPUtils.HttpUtil;
import com.lz.localgamejylxly.utils.JsonUtil;
import com.lz.localgamejylxly.utils.ToastUtils;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Request;

/**
 * 所有界面的基类
 */
public class BaseActivity extends Activity {

    protected Gson mGson = new Gson();
    //防止重复点击
    protected AntiShake mAntiShake = new AntiShake();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called on every screen creation, so ToastUtils is handed the newest activity each time.
        ToastUtils.setContext(this);
        // Paired with removeActivity in onDestroy; a subclass that skips super.onDestroy leaves
        // itself in the list.
        AppManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().removeActivity(this);
    }

    /**
     * 版本检测：服务器上的版本比当前版本新时，保存新版本号并弹出更新提示
     */
    protected void versionCheck() {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "getNewVersion");
        HttpUtil.getInstance().postFormRequest(this, "https://api.example//webservice/config/version.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                JSONObject jsonObject = new JSONObject(result);
                // Any status other than 0, including the default -1, ends the check silently, and
                // so does a network failure.
                if (JsonUtil.getIntInJson(jsonObject, "status", -1) != 0) {
                    return;
                }
                String version = JsonUtil.getStringInJson(jsonObject, "version", "");
                // 首页启动时清空了保存的新版本号，同一个新版本每次启动只提示一次
                if (version.equals(SharedPreferencesUtil.getInstance(BaseActivity.this).getNewVerison())) {
                    return;
                }
                String currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                // Only a strictly newer server version is stored and shown; an equal or older
                // version leaves the saved value as it is.
                if (compareVersion(version, currentVersion) > 0) {
                    SharedPreferencesUtil.getInstance(BaseActivity.this).setNewVerison(version);
                    DialogUtil.getInstance().showUpdateDialog(BaseActivity.this, version);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });
    }

    /**
     * 按点分隔的数字逐段比较版本号，缺少的段按0算
     */
    private static int compareVersion(String version1, String version2) {
        // Example: "1.10" vs "1.9" splits into [1,10] and [1,9], the first parts tie, and 10 > 9
        // returns 1, which keeps numeric order where string order would not. "2.0" vs "2" returns
        // 0.
        String[] v1 = TextUtils.isEmpty(version1) ? new String[0] : version1.split("\\.");
        String[] v2 = TextUtils.isEmpty(version2) ? new String[0] : version2.split("\\.");
        for (int i = 0; i < Math.max(v1.length, v2.length); i++) {
            int n1 = i < v1.length ? parseVersionPart(v1[i]) : 0;
            int n2 = i < v2.length ? parseVersionPart(v2[i]) : 0;
            if (n1 != n2) {
                return n1 > n2 ? 1 : -1;
            }
        }
        return 0;
    }

    private static int parseVersionPart(String part) {
        // A part such as "3b" or "" fails to parse and counts as 0, so "1.2b" compares equal to
        // "1.0".
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
