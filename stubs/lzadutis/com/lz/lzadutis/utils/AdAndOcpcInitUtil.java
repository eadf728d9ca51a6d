// Stand-in for the ad SDK (com.lz.lzadutis): SDK start-up; the stand-in has no ad SDKs to load.
// Not the real library.
package com.lz.lzadutis.utils;

import android.content.Context;

public class AdAndOcpcInitUtil {
    public static void initAdSdks(Context context) {
        // nothing to load
    }
}
