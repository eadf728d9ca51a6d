/*
 * Remembers only the last view and tap time, updating both on every call, so taps on one view at
 * 0, 400 and 800 ms return false, true, true.
 */
package com.lz.localgamejylxly.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * 防止重复点击：同一个控件500毫秒内的再次点击返回true
 */
public class AntiShake {

    private static final long INTERVAL = 500;
    private View mLastView;
    private long mLastClickTime;

    public boolean check(View view) {
        long now = SystemClock.uptimeMillis();
        boolean isShake = view == mLastView && now - mLastClickTime < INTERVAL;
        mLastView = view;
        mLastClickTime = now;
        return isShake;
    }
}
