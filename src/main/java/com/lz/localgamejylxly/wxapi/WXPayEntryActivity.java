/*
 * Handles the WeChat pay callback in the same way as the login screen. The SDK delivers the
 * response to onResp. When errCode is 0, onResp finds the running IndexActivity through AppManager
 * and calls its stored IOnPaySuccess listener.
 */
package com.lz.localgamejylxly.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.lz.localgamejylxly.activity.BaseActivity;
import com.lz.localgamejylxly.activity.IndexActivity;
import com.lz.localgamejylxly.interfac.IOnPaySuccess;
import com.lz.localgamejylxly.utils.AppManager;
import com.lz.localgamejylxly.utils.ToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Receives the WeChat pay result. A paid result runs the listener CzVipActivity kept in
 * IndexActivity; anything else only says the payment was not completed.
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Any response type with errCode 0 counts as paid here; a cancelled or failed payment only
        // shows the toast.
        if (baseResp.errCode == 0) {
            Activity indexActivity = AppManager.getInstance().getActivity(IndexActivity.class);
            // If IndexActivity is no longer registered, or no listener has been set, the success
            // is dropped without notice.
            if (indexActivity != null) {
                IOnPaySuccess iOnPaySuccess = ((IndexActivity) indexActivity).getiOnPaySuccess();
                if (iOnPaySuccess != null) {
                    iOnPaySuccess.onSuccess();
                }
            }
        } else {
            ToastUtils.showShortToast(this, "支付未完成");
        }
        // Runs after either branch, so this screen never stays open once the result is handled.
        finish();
    }
}
