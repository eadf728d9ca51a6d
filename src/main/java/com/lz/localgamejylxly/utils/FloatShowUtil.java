/*
 * Shows in-screen floats by inflating a layout into a FrameLayout supplied by the caller, not by
 * opening a window. showFloat and hideFloat are the only code that changes the container's
 * children and visibility. The login float stores its agreement tick as a Boolean tag on the
 * checkbox image and gates the login button on that tag. It then hands the result listener to the
 * running IndexActivity, found through AppManager, and sends a WeChat SendAuth request. The pay
 * float only fills in name and price and reports confirmation through IOnBtnClick.
 */
package com.lz.localgamejylxly.utils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgamejylxly.R;
import com.lz.localgamejylxly.activity.IndexActivity;
import com.lz.localgamejylxly.interfac.IOnBtnClick;
import com.lz.localgamejylxly.interfac.IOnWxLoginOrBind;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Floats shown inside a FrameLayout of the calling screen: the WeChat login float and the pay
 * confirmation float. Each replaces whatever the container held and makes it visible.
 */
public class FloatShowUtil {

    /**
     * WeChat login: agreement tick, WeChat installed, listener handed to IndexActivity, then the
     * auth request, in the same order as IndexActivity's own login page.
     */
    public static void showWxLoginFloat(final Activity activity, final FrameLayout container, final IOnWxLoginOrBind iOnWxLoginOrBind) {
        View view = showFloat(activity, container, R.layout.float_wx_login);
        final ImageView ivCheck = view.findViewById(R.id.iv_float_check_box);
        // The tick starts cleared every time the float is shown, even if it was ticked the last
        // time.
        ivCheck.setImageResource(R.mipmap.mine_btn_unselect);
        // 登录按钮从tag读取是否勾选
        ivCheck.setTag(false);
        ivCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The unboxing cast relies on the tag having been set to a Boolean above. A null
                // tag would throw here.
                boolean check = !(boolean) ivCheck.getTag();
                ivCheck.setImageResource(check ? R.mipmap.mine_btn_selected : R.mipmap.mine_btn_unselect);
                ivCheck.setTag(check);
            }
        });
        view.findViewById(R.id.tv_float_xieyi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtil.openWebView(activity, "file:///android_asset/yonghuxieyi.html");
            }
        });
        view.findViewById(R.id.tv_float_yinsi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtil.openWebView(activity, "file:///android_asset/yinsizhengce.html");
            }
        });
        view.findViewById(R.id.tv_float_login_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only hides the float, so the listener is not called when the login is
                // abandoned.
                hideFloat(container);
            }
        });
        view.findViewById(R.id.tv_float_wx_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tick is checked before the install check, so a user who has neither ticked
                // nor installed WeChat sees the tick message first.
                if (!(boolean) ivCheck.getTag()) {
                    ToastUtils.showShortToast(activity, "请先勾选同意用户协议与隐私政策");
                    return;
                }
                if (!ApkFile.isAPKinstall(activity, "com.tencent.mm")) {
                    ToastUtils.showShortToast(activity, "您的设备未安装微信客户端");
                    return;
                }
                // 登录结果由WXEntryActivity通过IndexActivity里的监听回调
                Activity indexActivity = AppManager.getInstance().getActivity(IndexActivity.class);
                // If AppManager holds no IndexActivity, the listener is not registered, but the
                // request below is still sent.
                if (indexActivity != null) {
                    ((IndexActivity) indexActivity).setiOnWxLoginOrBind(iOnWxLoginOrBind);
                }
                IWXAPI iwxapi = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID", false);
                // The app id is registered with the SDK before any request is sent through this
                // IWXAPI.
                iwxapi.registerApp("YOUR_WX_APP_ID");
                if (!iwxapi.isWXAppInstalled()) {
                    ToastUtils.showShortToast(activity, "您的设备未安装微信客户端");
                    return;
                }
                SendAuth.Req req = new SendAuth.Req();
                // snsapi_userinfo is the WeChat authorization scope that asks for the user's
                // profile.
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_login";//用于保持请求和回调的状态，授权请求或原样带回
                iwxapi.sendReq(req);
            }
        });
    }

    /**
     * Shows the ware name and price. Confirm hides the float and then calls the listener; cancel
     * only hides it.
     */
    public static void showConfirmPayFloat(Activity activity, final FrameLayout container, String price, String name, final IOnBtnClick iOnBtnClick) {
        View view = showFloat(activity, container, R.layout.float_confirm_pay);
        ((TextView) view.findViewById(R.id.tv_float_pay_name)).setText(name);
        ((TextView) view.findViewById(R.id.tv_float_pay_price)).setText("¥ " + price);
        view.findViewById(R.id.tv_float_pay_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideFloat(container);
            }
        });
        view.findViewById(R.id.tv_float_pay_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The float is hidden before the callback runs, so the callback can show another
                // float in the same container without hideFloat then removing it.
                hideFloat(container);
                iOnBtnClick.onClick();
            }
        });
    }

    private static View showFloat(Activity activity, FrameLayout container, int layoutId) {
        // Clearing first keeps repeated calls from stacking one layout on another.
        container.removeAllViews();
        // The container is passed as parent so the XML root gets FrameLayout layout params.
        // attachToRoot is false so that addView does the single attach.
        View view = LayoutInflater.from(activity).inflate(layoutId, container, false);
        container.addView(view);
        container.setVisibility(View.VISIBLE);
        return view;
    }

    private static void hideFloat(FrameLayout container) {
        // The container is hidden before it is emptied, so an empty container is never visible.
        container.setVisibility(View.GONE);
        container.removeAllViews();
    }
}
