/*
 * Vibrates once for the given number of milliseconds and keeps the Vibrator so that release can
 * stop it.
 */
package com.lz.localgamejylxly.utils;

import android.content.Context;
import android.os.Vibrator;

/**
 * 震动
 */
public class VibrateHelp {

    private static Vibrator mVibrator;

    public static void vSimple(Context context, int millis) {
        // The service is looked up again on every call, so vibrating still works after release.
        mVibrator = (Vibrator) context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (mVibrator != null) {
            mVibrator.vibrate(millis);
        }
    }

    public static void release() {
        if (mVibrator != null) {
            // Stops any vibration still running and drops the reference.
            mVibrator.cancel();
            mVibrator = null;
        }
    }
}
