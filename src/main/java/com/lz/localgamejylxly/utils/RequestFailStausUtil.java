/*
 * Parses a server reply and reacts to its status: it can show the decoded msg, and status 2 sends
 * the user back to IndexActivity's login page.
 */
package com.lz.localgamejylxly.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.lz.localgamejylxly.activity.IndexActivity;

import org.json.JSONObject;

import java.net.URLDecoder;

/**
 * 接口返回非0状态的处理
 */
public class RequestFailStausUtil {

    public static void handlerRequestErrorStatus(Activity activity, String result) {
        handlerRequestErrorStatus(activity, result, false);
    }

    /**
     * status 2：需要先微信登录，回到首页显示登录页
     * showMsg 为 true 时提示服务器返回的msg
     */
    public static void handlerRequestErrorStatus(Activity activity, String result, boolean showMsg) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // A missing status reads as -1, which leads to no navigation.
            int status = JsonUtil.getIntInJson(jsonObject, "status", -1);
            if (showMsg) {
                String msg = JsonUtil.getStringInJson(jsonObject, "msg", "");
                if (!TextUtils.isEmpty(msg)) {
                    // msg is URL-decoded as UTF-8, so "%20" and "+" both become spaces.
                    ToastUtils.showShortToast(activity, URLDecoder.decode(msg, "UTF-8"));
                }
            }
            if (status == 2) {
                Intent intent = new Intent(activity, IndexActivity.class);
                intent.putExtra("type", "login");
                // CLEAR_TOP with SINGLE_TOP finishes the activities above an existing
                // IndexActivity and delivers this intent to it instead of creating a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            // Invalid JSON or a badly encoded msg is only printed, so callers never receive an
            // exception.
            e.printStackTrace();
        }
    }
}
