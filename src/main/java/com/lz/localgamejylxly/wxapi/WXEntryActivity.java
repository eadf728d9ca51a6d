/*
 * Acts as the screen the WeChat SDK calls back after a login request. onCreate hands the launching
 * intent to the SDK, which then calls onResp. A successful SendAuth response sends its code to the
 * login endpoint in a form POST, and the JSON reply is parsed into UserAccountBean. Every path
 * ends by finishing the activity: stored account, server error, empty body or network failure.
 */
package com.lz.localgamejylxly.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lz.localgamejylxly.activity.BaseActivity;
import com.lz.localgamejylxly.activity.IndexActivity;
import com.lz.localgamejylxly.bean.UserAccountBean;
import com.lz.localgamejylxly.interfac.IOnWxLoginOrBind;
import com.lz.localgamejylxly.utils.AppManager;
import com.lz.localgamejylxly.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamejylxly.utils.HTTPUtils.HttpUtil;
import com.lz.localgamejylxly.utils.RequestFailStausUtil;
import com.lz.localgamejylxly.utils.ToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * Receives the WeChat login result. An authorised code is exchanged on the server for the
 * user id and token of a WeChat user; they are stored, the login flag is set and the listener
 * kept in IndexActivity is told. A refused or cancelled login just closes this screen.
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The third argument, false, turns off the SDK's signature check for this instance.
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        // handleIntent reads the result that WeChat put in the launching intent and calls back
        // onReq or onResp on this activity.
        api.handleIntent(getIntent(), this);
    }

    /**
     * Requests coming from WeChat are ignored; only responses are acted on here.
     */
    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // errCode 0 is the SDK's success code. A response of any other type, or any non-zero code,
        // takes the else branch and closes the screen.
        if (baseResp instanceof SendAuth.Resp && baseResp.errCode == 0) {
            wxLogin(((SendAuth.Resp) baseResp).code);
        } else {
            //用户拒绝授权或取消
            finish();
        }
    }

    private void wxLogin(String code) {
        String url = "https://api.example//webservice/account/WxLogin.ashx";
        Map<String, String> params = new HashMap<>();
        params.put("action", "wxLogin");
        params.put("code", code);
        HttpUtil.getInstance().postFormRequest(this, url, params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // An empty body cannot be parsed, so the screen closes without storing anything.
                if (TextUtils.isEmpty(result)) {
                    finish();
                    return;
                }
                UserAccountBean userAccountBean = mGson.fromJson(result, UserAccountBean.class);
                // Only status 0 saves the user id, token and WeChat-login flag. They are saved
                // before the listener runs, so the listener can already read them.
                if (userAccountBean.getStatus() == 0) {
                    SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(WXEntryActivity.this);
                    sp.setUserid(userAccountBean.getUserid());
                    sp.setToken(userAccountBean.getToken());
                    sp.setIsWxLogin(true);
                    // The screen that started the login set its listener in IndexActivity.
                    Activity indexActivity = AppManager.getInstance().getActivity(IndexActivity.class);
                    if (indexActivity != null) {
                        IOnWxLoginOrBind iOnWxLoginOrBind = ((IndexActivity) indexActivity).getiOnWxLoginOrBind();
                        if (iOnWxLoginOrBind != null) {
                            iOnWxLoginOrBind.onBindOrLoginResult(userAccountBean);
                        }
                    }
                } else {
                    // Any other status goes to the shared error handler along with the raw body.
                    // The screen still closes afterwards, at the finish below.
                    RequestFailStausUtil.handlerRequestErrorStatus(WXEntryActivity.this, result, true);
                }
                // Reached on both the success and the error-status branch, so a parsed reply
                // always closes this screen.
                finish();
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // The network-failure path shows the toast and closes the screen, without touching
                // stored login data.
                ToastUtils.showShortToast(WXEntryActivity.this, "请检查当前网络!");
                finish();
            }
        });
    }
}
