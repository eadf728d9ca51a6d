/*
 * Dispatches a ClickBean by exact match on its method string, and an unknown method does nothing.
 * Web actions pull the url out of the config JSON and open it in WebViewActivity. The url is
 * opened either as is or with the saved userid and token appended as query parameters.
 */
package com.lz.localgamejylxly.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.lz.localgamejylxly.activity.CzVipActivity;
import com.lz.localgamejylxly.activity.FanKuiActivity;
import com.lz.localgamejylxly.activity.WebViewActivity;
import com.lz.localgamejylxly.bean.ClickBean;
import com.lz.localgamejylxly.utils.CacheUtis.SharedPreferencesUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs the action named by ClickBean.getMethod(). The config, when there is one, is a JSON text
 * such as {"url":"..."}.
 */
public class ClickUtil {

    public static void click(Activity activity, ClickBean clickBean) {
        String method = clickBean.getMethod();
        if ("czVip".equals(method)) {
            // 请求码1：游戏页在onActivityResult里只认1
            activity.startActivityForResult(new Intent(activity, CzVipActivity.class), 1);
        } else if ("WebView".equals(method)) {
            // 带上当前用户的userid和token
            SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(activity);
            // Example: a config url ending in ?a=1 gains &userid=…&token=…, with each value
            // encoded by Uri.Builder; existing parameters are kept.
            String url = Uri.parse(getUrl(clickBean)).buildUpon()
                    .appendQueryParameter("userid", sp.getUserid())
                    .appendQueryParameter("token", sp.getToken())
                    .build().toString();
            openWebView(activity, url);
        } else if ("WebViewWithoutParams".equals(method)) {
            openWebView(activity, getUrl(clickBean));
        } else if ("OpenWxfk".equals(method)) {
            //打开微信（调用方已检查微信已安装）
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
            // getLaunchIntentForPackage returns null when the package is missing or has no
            // launcher entry, and then nothing opens.
            if (intent != null) {
                activity.startActivity(intent);
            }
        } else if ("OpenFanKui".equals(method)) {
            activity.startActivity(new Intent(activity, FanKuiActivity.class));
        }
    }

    /**
     * Opens the url in WebViewActivity as it is.
     */
    static void openWebView(Activity activity, String url) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    /**
     * The "url" of the config JSON, or "" when the config is not JSON.
     */
    private static String getUrl(ClickBean clickBean) {
        try {
            // optString gives "" when the key is absent, so a missing url and bad JSON both end in
            // an empty url.
            return new JSONObject(clickBean.getConfig()).optString("url");
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }
}
