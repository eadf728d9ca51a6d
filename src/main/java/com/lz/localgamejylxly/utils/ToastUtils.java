/*
 * Short toasts shown either on a given Context or on the application Context stored by setContext.
 */
package com.lz.localgamejylxly.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    private static Context mContext;

    /**
     * 保存应用上下文，供不带Context的提示使用（BaseActivity.onCreate 中调用）
     */
    public static void setContext(Context context) {
        // Only the application context is kept, so the static field never holds an Activity.
        mContext = context.getApplicationContext();
    }

    public static void showShortToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showShortToast(String msg) {
        // Until setContext has run, this overload shows nothing.
        if (mContext == null) {
            return;
        }
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }
}
