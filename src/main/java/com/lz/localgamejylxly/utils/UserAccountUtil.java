/*
 * True only when both stored flags are set: VIP without WeChat login gives false.
 */
package com.lz.localgamejylxly.utils;

import android.content.Context;

import com.lz.localgamejylxly.utils.CacheUtis.SharedPreferencesUtil;

public class UserAccountUtil {

    /**
     * 微信登录且是会员才能享受会员权益
     */
    public static boolean canUseVip(Context context) {
        SharedPreferencesUtil sharedPreferencesUtil = SharedPreferencesUtil.getInstance(context);
        return sharedPreferencesUtil.getIsWxLogin() && sharedPreferencesUtil.getIsVip();
    }
}
