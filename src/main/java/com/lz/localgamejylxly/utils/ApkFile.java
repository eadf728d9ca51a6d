/*
 * Reports whether a package is installed by asking the package manager for its info;
 * NameNotFoundException means it is absent.
 */
package com.lz.localgamejylxly.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class ApkFile {

    /**
     * 判断应用是否已安装
     */
    public static boolean isAPKinstall(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
