/*
 * Screen size and dp/px conversions read from the resources' DisplayMetrics, plus hiding the
 * navigation bar.
 */
package com.lz.localgamejylxly.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.lz.localgamejylxly.utils.StatusBarUtil.StatusBarUtils;

public class ScreenUtils {

    /**
     * 隐藏手机底部虚拟按键
     */
    public static void hideSystemUI(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        // The new flags are ORed into the existing ones, so earlier flags survive. With
        // IMMERSIVE_STICKY, a swipe shows the bar only for a short time.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕高度，不含状态栏
     */
    public static int getScreenHeight(Context context) {
        // The status bar height comes from StatusBarUtils, which returns 0 when the platform has
        // no such dimension.
        return context.getResources().getDisplayMetrics().heightPixels - StatusBarUtils.getStatusBarHeight(context);
    }

    public static int dp2px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dp * density + 0.5f);
    }

    public static int px2dp(Context context, int px) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (px / density + 0.5f);
    }
}
