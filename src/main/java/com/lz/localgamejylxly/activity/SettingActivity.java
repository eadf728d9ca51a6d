/*
 * Builds the settings and profile screen and switches it between a logged-out and a logged-in look
 * each time it resumes, based on the stored WeChat-login flag. When the user is logged in,
 * onResume starts two form posts whose callbacks fill in VIP status, head image and nickname.
 * onClick routes every tappable view. Login requires the agreement checkbox, registers a callback
 * on the running IndexActivity and sends a WeChat auth request. Logout resets the stored flag and
 * the views, and a result from the account screen with the closed-account flag set triggers that
 * same logout.
 */
package com.lz.localgamejylxly.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamejylxly.R;
import com.lz.localgamejylxly.bean.ClickBean;
import com.lz.localgamejylxly.bean.UserAccountBean;
import com.lz.localgamejylxly.bean.UserInfoBean;
import com.lz.localgamejylxly.bean.VipInfoBean;
import com.lz.localgamejylxly.interfac.IOnWxLoginOrBind;
import com.lz.localgamejylxly.utils.ApkFile;
import com.lz.localgamejylxly.utils.AppManager;
import com.lz.localgamejylxly.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamejylxly.utils.ClickUtil;
import com.lz.localgamejylxly.utils.GlideUtils.GlideUtil;
import com.lz.localgamejylxly.utils.HTTPUtils.HttpUtil;
import com.lz.localgamejylxly.utils.LayoutParamsUtil;
import com.lz.localgamejylxly.utils.RequestFailStausUtil;
import com.lz.localgamejylxly.utils.ScreenUtils;
import com.lz.localgamejylxly.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamejylxly.utils.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * View references are bound once in initView and reused by onResume, the network callbacks and the
 * login and logout paths, so initView must run before any of them.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener{

    private ImageView mImageHead;
    private ImageView mImageVipIcon;
    private TextView mTextNotLogin;
    private TextView mTextNickName;
    private TextView mTextSjText;//开通vip
    private TextView mTextVipInfo;
    private TextView mTextLogin;
    private ImageView mImageCheck;
    /**
     * Agreement checkbox state: it starts false, flips on each tap of mImageCheck and is reset to
     * false on logout. actionLogin refuses to go on while it is false.
     */
    private boolean mBooleanIsCheckBox;
    private LinearLayout mLinearGeRenZiLiao;
    private LinearLayout mLinearYonghuxieyiYinsizhengce;
    private int mIntScreenWidth;
    /**
     * Text handed to the share screen. It comes from the intent extra if that is non-empty,
     * otherwise it is built from the stored app name and the package name.
     */
    private String mStringShareInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        initView();
    }

    /**
     * The back and share buttons get a top margin equal to the status bar height, because the
     * translucent status bar lets content draw underneath it.
     */
    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);

        mIntScreenWidth = ScreenUtils.getScreenWidth(this);
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        ImageView backView = (ImageView) findViewById(R.id.iv_back);
        LayoutParamsUtil.setFrameLayoutParams(backView, -1, -1, new int[]{0, statusBarHeight, 0, 0});
        backView.setOnClickListener(this);


        mStringShareInfo = getIntent().getStringExtra("shareinfo");
        if(TextUtils.isEmpty(mStringShareInfo)){
            mStringShareInfo = SharedPreferencesUtil.getInstance(this).getAppName()+"：http://download.example/down.aspx?pn="+getPackageName();
        }
        ImageView shareView = (ImageView) findViewById(R.id.iv_share);
        LayoutParamsUtil.setFrameLayoutParams(shareView, -1, -1, new int[]{0, statusBarHeight, 0, 0});
        shareView.setOnClickListener(this);


        mImageHead = (ImageView) findViewById(R.id.iv_head);
        mImageVipIcon = (ImageView) findViewById(R.id.iv_head_vip_icon);
        mTextNotLogin = (TextView) findViewById(R.id.tv_not_login);
        mTextNickName = (TextView) findViewById(R.id.tv_nickname);
        FrameLayout flVipInfo = (FrameLayout) findViewById(R.id.fl_vip_info);
        flVipInfo.setOnClickListener(this);
        // The VIP banner spans the screen width minus 42dp and keeps a 664:108 width-to-height
        // ratio. Example: a 1080px screen at density 3 gives 1080 - 126 = 954, and a height of
        // 954*108/664 = 155 after integer division.
        int content_width = mIntScreenWidth - ScreenUtils.dp2px(this, 42);
        int sjvip_content_height = content_width * 108/664;
        LayoutParamsUtil.setFrameLayoutParams(flVipInfo, -1, sjvip_content_height, null);
        LinearLayout linearSjVipDes =  (LinearLayout) findViewById(R.id.ll_sjvip_des);
        // The description block is inset by 53/332 of the banner width. For a width of 954 that is
        // 50562/332 = 152px. Multiplying before dividing keeps the truncation to a single step.
        int leftMargin = content_width* 53/332;
        LayoutParamsUtil.setFrameLayoutParams(linearSjVipDes, -1, -1, new int[]{leftMargin, 0, 0, 0});

        mTextSjText = (TextView) findViewById(R.id.tv_sj_text);

        mTextVipInfo = (TextView) findViewById(R.id.tv_vip_info);//会员信息



        LinearLayout llMyResult = (LinearLayout) findViewById(R.id.ll_my_result);//我的答题成绩
        LinearLayout llYonghuxieyi = (LinearLayout) findViewById(R.id.ll_yonghuxieyi);
        LinearLayout llYinsizhengce = (LinearLayout) findViewById(R.id.ll_yinsizhengce);
        LinearLayout llYijianfankui = (LinearLayout) findViewById(R.id.ll_yijianfankui);
        llMyResult.setOnClickListener(this);
        llYonghuxieyi.setOnClickListener(this);
        llYinsizhengce.setOnClickListener(this);
        llYijianfankui.setOnClickListener(this);

        LinearLayout llAboutUS = (LinearLayout) findViewById(R.id.ll_about_us);
        llAboutUS.setOnClickListener(this);

        mLinearGeRenZiLiao =  (LinearLayout) findViewById(R.id.ll_my_info);
        mLinearGeRenZiLiao.setOnClickListener(this);

        mTextLogin= (TextView) findViewById(R.id.tv_login);
        mTextLogin.setOnClickListener(this);

        TextView tvYinsi = (TextView) findViewById(R.id.tv_yinsi);//隐私政策
        TextView tvXieyi = (TextView) findViewById(R.id.tv_xieyi);//用户协议
        tvYinsi.setOnClickListener(this);
        tvXieyi.setOnClickListener(this);

        // The checkbox starts unticked every time this screen is created, so the user must tick it
        // before each login attempt from a fresh screen.
        mImageCheck = (ImageView) findViewById(R.id.iv_check_box);
        mImageCheck.setImageResource(R.mipmap.mine_login_unselect);
        mBooleanIsCheckBox = false;
        mImageCheck.setOnClickListener(this);


        mLinearYonghuxieyiYinsizhengce = (LinearLayout) findViewById(R.id.ll_yonghuxieyi_yinsizhengce);
    }

    /**
     * The login flag is re-read on every resume, so returning from the login flow or the account
     * screen refreshes the layout. The logged-out branch matches actionLogOut's view resets but
     * leaves the checkbox alone.
     */
    @Override
    protected void onResume() {
        super.onResume();

        boolean isWxLogin = SharedPreferencesUtil.getInstance(this).getIsWxLogin();
        if(!isWxLogin){
            mTextSjText.setVisibility(View.VISIBLE);
            GlideUtil.loadCircleBitmap(this, mImageHead, R.mipmap.mine_userpic_nologin);
            mImageVipIcon.setImageResource(R.mipmap.public_icon_novip);
            mTextNickName.setVisibility(View.INVISIBLE);
            mTextNickName.setText("");
            mTextVipInfo.setVisibility(View.VISIBLE);
            mTextVipInfo.setTextColor(Color.parseColor("#ffffff"));
            mTextVipInfo.setText("尊享更多专属权益");
            mTextNotLogin.setVisibility(View.VISIBLE);
            mTextLogin.setText("立即登录");
            mLinearGeRenZiLiao.setVisibility(View.GONE);
            mLinearYonghuxieyiYinsizhengce.setVisibility(View.VISIBLE);
        }else {
            // The nickname and VIP text are cleared before the two requests refill them, so values
            // from an earlier account are not shown while the requests are loading.
            mTextNickName.setText("");
            mTextNickName.setVisibility(View.VISIBLE);
            mTextVipInfo.setVisibility(View.VISIBLE);
            mTextVipInfo.setText("");
            mTextNotLogin.setVisibility(View.INVISIBLE);
            mTextLogin.setText("退出登录");
            mLinearGeRenZiLiao.setVisibility(View.VISIBLE);
            mLinearYonghuxieyiYinsizhengce.setVisibility(View.INVISIBLE);

            getUserVipData();
            getUserData();
        }

    }

    /**
     * Posts action=getUserVipInfo and parses the reply with the shared mGson. An empty body and a
     * network failure both leave the views as onResume set them. A non-zero status is passed to
     * RequestFailStausUtil.
     */
    public void getUserVipData(){
        String userVipURL = "https://api.example//miniapp/com/vip/vip.ashx";
        Map<String, String> params = new HashMap<String, String>();
        params.put("action","getUserVipInfo");
        HttpUtil.getInstance().postFormRequest(this, userVipURL, params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if(TextUtils.isEmpty(result)){
                    return;
                }
                VipInfoBean vipInfo = mGson.fromJson(result, VipInfoBean.class);
                if(vipInfo.getStatus()==0){
                    String isvip = vipInfo.getIsvip();//0：非会员；1：会员
                    // Comparing with "1".equals means a null or missing isvip counts as a
                    // non-member instead of throwing. The stored flag is written before the views
                    // change, so other screens can read it.
                    SharedPreferencesUtil.getInstance(SettingActivity.this).setIsVip("1".equals(isvip));
                    if("1".equals(isvip)){
                        mTextSjText.setVisibility(View.GONE);
                        mImageVipIcon.setImageResource(R.mipmap.public_icon_vip);
                        mTextVipInfo.setVisibility(View.VISIBLE);
                        String expire_date = vipInfo.getExpire_date();
                        mTextVipInfo.setTextColor(Color.parseColor("#cecece"));
                        // The expiry text is shown exactly as the server returns it, in grey, in
                        // place of the white promotional line.
                        mTextVipInfo.setText("VIP到期时间："+expire_date);
                    }else {
                        mTextSjText.setVisibility(View.VISIBLE);
                        mTextVipInfo.setVisibility(View.VISIBLE);
                        mTextVipInfo.setTextColor(Color.parseColor("#ffffff"));
                        mTextVipInfo.setText("尊享更多专属权益");
                        mImageVipIcon.setImageResource(R.mipmap.public_icon_novip);
                    }
                }else {
                    RequestFailStausUtil.handlerRequestErrorStatus(SettingActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });
    }

    /**
     * Posts action=getUserInfo. The head URL is URL-decoded before loading. The nickname is
     * URL-decoded and then has its backslash-u escapes turned into characters. An empty field
     * leaves the default that onResume set.
     */
    public void getUserData(){
        String userDataURL = "https://api.example//webservice/account/UserInfo.ashx";
        Map<String, String> params = new HashMap<String, String>();
        params.put("action","getUserInfo");
        HttpUtil.getInstance().postFormRequest(SettingActivity.this, userDataURL, params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if(TextUtils.isEmpty(result)){
                    return;
                }
                UserInfoBean userInfoBean = mGson.fromJson(result, UserInfoBean.class);
                if(userInfoBean.getStatus()==0){
                    String headurl = userInfoBean.getHeadurl();
                    if (!TextUtils.isEmpty(headurl)) {
                        GlideUtil.loadCircleBitmap(SettingActivity.this, mImageHead, URLDecoder.decode(headurl));
                    }

                    String nickname = userInfoBean.getNickname();
                    if (!TextUtils.isEmpty(nickname)) {
                        mTextNickName.setText(unicodeToString(URLDecoder.decode(nickname)));
                    }
                }else {
                    RequestFailStausUtil.handlerRequestErrorStatus(SettingActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });
    }

    private String unicodeToString(String unicode) {
        if(TextUtils.isEmpty(unicode)){
            return "";
        }
        Pattern pattern = Pattern.compile("(\\\\u(\\p{XDigit}{2,4}))");
        Matcher matcher = pattern.matcher(unicode);
        while(matcher.find()){
            char ch = (char) Integer.parseInt(matcher.group(2), 16);
            unicode = unicode.replace(matcher.group(1), ch + "");
        }
        return unicode ;
    }



    @Override
    public void onClick(View v) {
        // Clicks for which mAntiShake.check returns true are dropped before any dispatch.
        if(mAntiShake.check(v)){
            return;
        }

        int i = v.getId();
        if (i == R.id.iv_back) {
            finish();

        } else if (i == R.id.iv_share) {
            Intent intent = new Intent(SettingActivity.this, ActivityShare.class);
            intent.putExtra("shareInfo",mStringShareInfo);
            startActivity(intent);
            overridePendingTransition(0, R.anim.bottom_silent);

        } else if (i == R.id.tv_login) {
            // The same button logs in or out depending on the stored flag, matching the label
            // onResume gave it.
            boolean isWxLogin = SharedPreferencesUtil.getInstance(this).getIsWxLogin();
            if(!isWxLogin){
                actionLogin();
            }else {
                actionLogOut();
            }

        } else if (i == R.id.tv_yinsi) {
            // Policy and agreement links open bundled asset pages. ClickUtil receives the method
            // name WebViewWithoutParams and a JSON config holding the url. A JSON error is only
            // printed.
            try {
                ClickBean clickBean = new ClickBean();
                JSONObject jsonObject = new JSONObject();
                clickBean.setMethod("WebViewWithoutParams");
                jsonObject.put("url", "file:///android_asset/yinsizhengce.html");
                clickBean.setConfig(jsonObject.toString());
                ClickUtil.click(this, clickBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (i == R.id.tv_xieyi) {
            try {
                ClickBean clickBean = new ClickBean();
                JSONObject jsonObject = new JSONObject();
                clickBean.setMethod("WebViewWithoutParams");
                jsonObject.put("url", "file:///android_asset/yonghuxieyi.html");
                clickBean.setConfig(jsonObject.toString());
                ClickUtil.click(this, clickBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (i == R.id.iv_check_box) {
            // The image is picked from the old value before the flag flips, so the icon always
            // matches the new state.
            if (mBooleanIsCheckBox) {
                mImageCheck.setImageResource(R.mipmap.mine_login_unselect);
            } else {
                mImageCheck.setImageResource(R.mipmap.mine_login_selected);
            }
            mBooleanIsCheckBox = !mBooleanIsCheckBox;

        } else if (i == R.id.ll_my_info) {
            // Personal info does nothing while logged out. It starts AccountActivity with request
            // code 0, which onActivityResult checks for.
            boolean isWxLogin = SharedPreferencesUtil.getInstance(this).getIsWxLogin();
            if(!isWxLogin){
                return;
            }
            Intent intent = new Intent(SettingActivity.this, AccountActivity.class);
            startActivityForResult(intent,0);

        } else if (i == R.id.ll_yinsizhengce) {
            try {
                ClickBean clickBean = new ClickBean();
                JSONObject jsonObject = new JSONObject();
                clickBean.setMethod("WebViewWithoutParams");
                jsonObject.put("url", "file:///android_asset/yinsizhengce.html");
                clickBean.setConfig(jsonObject.toString());
                ClickUtil.click(this, clickBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (i == R.id.ll_yonghuxieyi) {
            try {
                ClickBean clickBean = new ClickBean();
                JSONObject jsonObject = new JSONObject();
                clickBean.setMethod("WebViewWithoutParams");
                jsonObject.put("url", "file:///android_asset/yonghuxieyi.html");
                clickBean.setConfig(jsonObject.toString());
                ClickUtil.click(this, clickBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (i == R.id.ll_yijianfankui) {
            // Feedback and the VIP banner send only a method name to ClickUtil, with no config.
            ClickBean clickBean = new ClickBean();
            clickBean.setMethod("OpenFanKui");
            ClickUtil.click(this, clickBean);

        } else if (i == R.id.ll_about_us) {
            startActivity(new Intent(SettingActivity.this, AboutUsActivity.class));

        } else if (i == R.id.ll_my_result) {
            startActivity(new Intent(SettingActivity.this, MyResultTotalActivity.class));

        } else if (i == R.id.fl_vip_info) {
            ClickBean clickBean = new ClickBean();
            clickBean.setMethod("czVip");
            ClickUtil.click(this, clickBean);
        }
    }

    /**
     * Clears only the local login flag and resets the views to the logged-out look. It also
     * unticks the agreement checkbox, so the next login needs a fresh consent.
     */
    private void actionLogOut() {
        //设置为没有登录状态
        SharedPreferencesUtil.getInstance(this).setIsWxLogin(false);
        GlideUtil.loadCircleBitmap(this, mImageHead, R.mipmap.mine_userpic_nologin);
        mImageVipIcon.setImageResource(R.mipmap.public_icon_novip);
        mTextSjText.setVisibility(View.VISIBLE);
        mTextNickName.setVisibility(View.INVISIBLE);
        mTextNickName.setText("");
        mTextVipInfo.setVisibility(View.VISIBLE);
        mTextVipInfo.setTextColor(Color.parseColor("#ffffff"));
        mTextVipInfo.setText("尊享更多专属权益");
        mTextNotLogin.setVisibility(View.VISIBLE);
        mTextLogin.setText("立即登录");
        mLinearGeRenZiLiao.setVisibility(View.GONE);
        mLinearYonghuxieyiYinsizhengce.setVisibility(View.VISIBLE);
        mImageCheck.setImageResource(R.mipmap.mine_login_unselect);
        mBooleanIsCheckBox = false;
    }

    /**
     * Three gates run in order: the agreement checkbox, a package check for the WeChat client, and
     * then the SDK's own install check. Each failed gate shows a toast and stops.
     */
    private void actionLogin() {
        if(!mBooleanIsCheckBox){
            ToastUtils.showShortToast(this, "请先勾选同意用户协议与隐私政策");
            return;
        }
        boolean isAPKinstall = ApkFile.isAPKinstall(this, "com.tencent.mm");
        if (!isAPKinstall) {
            ToastUtils.showShortToast(this, "您的设备未安装微信客户端");
            return;
        }

        // The login result arrives through IndexActivity, located via AppManager. If IndexActivity
        // is not running, no callback is registered, and this screen only updates on its next
        // onResume.
        Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
        if (null != activity) {
            ((IndexActivity)activity).setiOnWxLoginOrBind(new IOnWxLoginOrBind() {
                @Override
                public void onBindOrLoginResult(UserAccountBean userAccountBean) {
                    // On a successful login or bind, the views switch to the logged-in look and
                    // both profile requests are sent again to fill in the details.
                    mTextNickName.setText("");
                    mTextNickName.setVisibility(View.VISIBLE);
                    mTextVipInfo.setVisibility(View.VISIBLE);
                    mTextNotLogin.setVisibility(View.INVISIBLE);
                    mTextLogin.setText("退出登录");
                    mLinearGeRenZiLiao.setVisibility(View.VISIBLE);
                    mLinearYonghuxieyiYinsizhengce.setVisibility(View.INVISIBLE);

                    getUserVipData();
                    getUserData();
                }
            });
        }
        //微信登录
        IWXAPI api;
        // The API object is created with signature checking off and registered under the app id
        // before sendReq. The request asks for the snsapi_userinfo scope, and its state string
        // comes back with the auth response.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");

        boolean wxAppInstalled = api.isWXAppInstalled();
        if (wxAppInstalled) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_login";
            api.sendReq(req);
        } else {
            ToastUtils.showShortToast(this, "您的设备未安装微信客户端");
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no intent is ignored even when it is RESULT_OK. Logout happens only for
        // request code 0, RESULT_OK and a true zhuxiao_status extra, which defaults to false.
        if(data==null){
            return;
        }
        if (requestCode == 0) {
            if (RESULT_OK == resultCode) {
                boolean isZhuxiao = data.getBooleanExtra("zhuxiao_status",false);
                if(isZhuxiao){
                    actionLogOut();
                }
            }
        }

    }
}
