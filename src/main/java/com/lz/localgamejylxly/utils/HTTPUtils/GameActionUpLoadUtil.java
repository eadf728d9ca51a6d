/*
 * Reports one ad event as a form POST through HttpUtil, which also adds the user fields. Both
 * callbacks are empty, so a failed report is neither retried nor shown.
 */
package com.lz.localgamejylxly.utils.HTTPUtils;

import android.content.Context;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Request;

/**
 * 广告行为上报
 */
public class GameActionUpLoadUtil {

    public static void submitAdAction(Context context, String action, String adType, String codeId, int clickCnt) {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "submitAdAction");
        params.put("adaction", action);
        params.put("adtype", adType);
        params.put("codeid", codeId);
        // The count is sent as decimal text; 3 becomes "3".
        params.put("clickcnt", clickCnt + "");
        HttpUtil.getInstance().postFormRequest(context, "https://api.example//webservice/ad/adAction.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {

            }

            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });
    }
}
