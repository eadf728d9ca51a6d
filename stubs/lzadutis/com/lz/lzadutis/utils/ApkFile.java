// Stand-in for the ad SDK (com.lz.lzadutis): installed-app check, done with the PackageManager.
// Not the real library.
package com.lz.lzadutis.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class ApkFile {
    public static boolean isAPKinstall(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
