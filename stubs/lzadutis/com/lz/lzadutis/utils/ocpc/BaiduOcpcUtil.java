// Stand-in for the ad SDK (com.lz.lzadutis): OCPC conversion tracking; the stand-in only logs the
// conversion and sends nothing. Not the real library.
package com.lz.lzadutis.utils.ocpc;

import android.content.Context;
import android.util.Log;

public class BaiduOcpcUtil {
    public static void upLoadRegister(Context context) {
        Log.i("BaiduOcpcUtil", "register conversion: " + context.getPackageName());
    }
}
