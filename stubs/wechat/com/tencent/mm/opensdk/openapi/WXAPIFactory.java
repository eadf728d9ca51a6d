// Stand-in for the WeChat OpenSDK: no WeChat here. The API answers a request as WeChat would, by
// starting the app's wxapi result screen with the answer in its extras: a login gets a fresh code,
// a payment is not paid (errCode -2) unless a test called setNextPayPaid(true). A paid answer first
// notifies the game server (lz.server, as the app's HttpUtil) of the paid prepay id, the way WeChat Pay
// notifies the merchant's server, and only then reaches the app. Not the real library.
package com.tencent.mm.opensdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class WXAPIFactory {
    private static final String KEY_TYPE = "_wxapi_command_type";
    private static final String KEY_ERR_CODE = "_wxapi_baseresp_errcode";
    private static final String KEY_AUTH_CODE = "_wxapi_sendauth_resp_token";
    private static final String KEY_AUTH_STATE = "_wxapi_sendauth_resp_state";
    private static final String KEY_PAY_PREPAY_ID = "_wxapi_payresp_prepayid";
    private static final String KEY_PAY_EXT_DATA = "_wxapi_payresp_extdata";
    // the app's VIP host, replaced by lz.server as in the app's HttpUtil
    private static final String PAY_SERVER = "https://app.vipdemo.example";
    private static final String PAY_NOTIFY_PATH = "/miniapp/com/vip/pay/wx/payNotify.ashx";

    // 测试用：下一次支付回答已支付（errCode 0），只一次
    private static boolean sNextPayPaid;

    public static synchronized void setNextPayPaid(boolean paid) {
        sNextPayPaid = paid;
    }

    private static synchronized boolean takeNextPayPaid() {
        boolean paid = sNextPayPaid;
        sNextPayPaid = false;
        return paid;
    }

    /**
     * The appId and checkSignature arguments are ignored here, whereas the OpenSDK binds the API
     * object to that app id and can check WeChat's signature.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApi(context);
    }

    private static class WXApi implements IWXAPI {
        private final Context mContext;

        WXApi(Context context) {
            mContext = context;
        }

        @Override
        public boolean registerApp(String appId) {
            // Always true in this stub; the OpenSDK registers the app id with WeChat and can
            // report failure.
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                mContext.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!isWXAppInstalled()) {
                return false;
            }
            Intent intent = new Intent();
            String screen;
            boolean paid = false;
            if (req instanceof SendAuth.Req) {
                intent.putExtra(KEY_TYPE, ConstantsAPI.COMMAND_SENDAUTH);
                intent.putExtra(KEY_ERR_CODE, 0);
                intent.putExtra(KEY_AUTH_CODE, UUID.randomUUID().toString().replace("-", ""));
                intent.putExtra(KEY_AUTH_STATE, ((SendAuth.Req) req).state);
                screen = ".wxapi.WXEntryActivity";
            } else if (req instanceof PayReq) {
                paid = takeNextPayPaid();
                intent.putExtra(KEY_TYPE, ConstantsAPI.COMMAND_PAY_BY_WX);
                intent.putExtra(KEY_ERR_CODE, paid ? 0 : -2);
                intent.putExtra(KEY_PAY_PREPAY_ID, ((PayReq) req).prepayId);
                intent.putExtra(KEY_PAY_EXT_DATA, ((PayReq) req).extData);
                screen = ".wxapi.WXPayEntryActivity";
            } else {
                // Only login and pay requests get an answer here, and any other request gives
                // false, whereas the OpenSDK passes other request types on to WeChat too.
                return false;
            }
            String packageName = mContext.getPackageName();
            intent.setComponent(new ComponentName(packageName, packageName + screen));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (paid) {
                new Thread(() -> {
                    notifyPaid(((PayReq) req).prepayId);
                    new Handler(Looper.getMainLooper()).post(() -> mContext.startActivity(intent));
                }).start();
            } else {
                mContext.startActivity(intent);
            }
            return true;
        }

        private void notifyPaid(String prepayId) {
            String server = System.getProperty("lz.server");
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL((TextUtils.isEmpty(server) ? PAY_SERVER : server) + PAY_NOTIFY_PATH).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(("prepayid=" + URLEncoder.encode(prepayId, "UTF-8")).getBytes(StandardCharsets.UTF_8));
                }
                connection.getResponseCode();
                connection.disconnect();
            } catch (IOException e) {
                Log.w("WXAPIFactory", "pay notification not delivered", e);
            }
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            // Only answers are handled: onReq is never called and errStr stays null, whereas the
            // OpenSDK also delivers requests from WeChat and reads the error text from the intent.
            if (intent == null || !intent.hasExtra(KEY_TYPE)) {
                return false;
            }
            BaseResp resp;
            switch (intent.getIntExtra(KEY_TYPE, 0)) {
                case ConstantsAPI.COMMAND_SENDAUTH:
                    SendAuth.Resp authResp = new SendAuth.Resp();
                    authResp.code = intent.getStringExtra(KEY_AUTH_CODE);
                    authResp.state = intent.getStringExtra(KEY_AUTH_STATE);
                    resp = authResp;
                    break;
                case ConstantsAPI.COMMAND_PAY_BY_WX:
                    PayResp payResp = new PayResp();
                    payResp.prepayId = intent.getStringExtra(KEY_PAY_PREPAY_ID);
                    payResp.extData = intent.getStringExtra(KEY_PAY_EXT_DATA);
                    resp = payResp;
                    break;
                default:
                    return false;
            }
            resp.errCode = intent.getIntExtra(KEY_ERR_CODE, 0);
            handler.onResp(resp);
            return true;
        }
    }
}
