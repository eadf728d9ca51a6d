/*
 * Runs the app's startup sequence on the home screen, then hosts six game entries. initView
 * records launch statistics and walks the user through the privacy dialogs. It then calls
 * doAfterYinsi, which starts the ad SDKs and calls getAppConfig. getAppConfig rebuilds the stored
 * ad play config, shows or skips the kp ad, and always ends in loadUser. A successful login builds
 * the page in startMainPage and fills the per-scene limit fields in getAllSceneConfig; these
 * fields travel as extras into each game activity. Lock icons follow the stored unlock flags and
 * VIP info, a WeChat login overlay opens through onNewIntent, and a process lifecycle observer
 * reopens SplashActivity after a cooldown.
 */
package com.lz.localgamejylxly.activity;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.arch.lifecycle.ProcessLifecycleOwner;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lz.localgamejylxly.R;
import com.lz.localgamejylxly.bean.Adids;
import com.lz.localgamejylxly.bean.ClickBean;
import com.lz.localgamejylxly.bean.StartAppConfigBean;
import com.lz.localgamejylxly.bean.UserAccountBean;
import com.lz.localgamejylxly.bean.UserInfoBean;
import com.lz.localgamejylxly.bean.VipInfoBean;
import com.lz.localgamejylxly.interfac.IOnBtnClick;
import com.lz.localgamejylxly.interfac.IOnPaySuccess;
import com.lz.localgamejylxly.interfac.IOnWxLoginOrBind;
import com.lz.localgamejylxly.utils.ApkFile;
import com.lz.localgamejylxly.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamejylxly.utils.ClickUtil;
import com.lz.localgamejylxly.utils.DialogUtil;
import com.lz.localgamejylxly.utils.GlideUtils.GlideUtil;
import com.lz.localgamejylxly.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.localgamejylxly.utils.HTTPUtils.HttpUtil;
import com.lz.localgamejylxly.utils.JsonUtil;
import com.lz.localgamejylxly.utils.LayoutParamsUtil;
import com.lz.localgamejylxly.utils.RequestFailStausUtil;
import com.lz.localgamejylxly.utils.ScreenUtils;
import com.lz.localgamejylxly.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamejylxly.utils.ToastUtils;
import com.lz.localgamejylxly.utils.UserAccountUtil;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdPlayDetailBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdAndOcpcInitUtil;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;
import com.lz.lzadutis.utils.CacheUtis.LzAdAndOcpcSharedPreferencesUtil;
import com.lz.lzadutis.utils.ocpc.BaiduOcpcUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 *
 */
public class IndexActivity extends BaseActivity implements View.OnClickListener, LifecycleObserver {

    /**
     * Assigned only in startMainPage, so checkHeadInfoAndLockStatus and the VIP callback need a
     * successful login first; onResume guards this with mBoolenLoadSuccess.
     */
    private ImageView mImageHead,mImageHeadVipIcon;
    /**
     * One lock icon per ad-gated entry. The unlock index each one reads is 3 for xzfk, 4 for kspp,
     * 5 for mwset, 2 for sljy and 1 for txsj. The szkj entry has no lock icon.
     */
    private ImageView mImageAdSuoIconXzfk, mImageAdSuoIconKspp, mImageAdSuoIconMwset, mImageAdSuoIconSljy, mImageAdSuoIconTxsj;
    /**
     * mBooleanIsLoadUserInfo blocks a second getUserData call while one is in flight.
     * mBoolenLoadSuccess turns true only after a status-0 login response. It gates the refresh in
     * onResume and decides whether a finished WeChat login calls loadUser or onResume.
     */
    private boolean mBooleanIsLoadUserInfo,mBoolenLoadSuccess;
    /**
     * The per-scene values (tl_num, tl_reset_day, tl_num_zs) are filled by getAllSceneConfig and
     * passed as extras when a game starts. They stay 0 until that response arrives, so a tap
     * before then passes zeros, not the "5"/"1"/"0" JSON defaults, which apply only to a received
     * item that lacks the key.
     */
    private int mIntTLNum_Szkj;
    private int mIntTLResetDay_Szkj;
    private int mIntTLNumZS_Szkj;
    private int mIntTLNum_Sljy;
    private int mIntTLResetDay_Sljy;
    private int mIntTLNumZS_Sljy;
    private int mIntTLNum_txsj;
    private int mIntTLResetDay_txsj;
    private int mIntTLNumZS_txsj;
    private int mIntTLNum_mwset;
    private int mIntTLResetDay_mwset;
    private int mIntTLNumZS_mwset;
    private int mIntTLNum_Xzfk;
    private int mIntTLResetDay_Xzfk;
    private int mIntTLNumZS_Xzfk;
    private int mIntTLNum_Kspp;
    private int mIntTLResetDay_Kspp;
    private int mIntTLNumZS_Kspp;
    /**
     * mBooleanIsLoadVipInfo blocks overlapping getUserVipData calls. canVercheck turns true when
     * the splash is hidden; from then on every onResume runs versionCheck.
     */
    private boolean mBooleanIsLoadVipInfo,canVercheck;
    /**
     * Container that playKpAd renders the splash ad into. It is emptied once the splash fade-out
     * animation ends.
     */
    private FrameLayout mFrameLayoutSplashAdContainer;
    /**
     * Splash overlay layout. hideSpalshAd fades it out and then sets it to GONE.
     */
    private LinearLayout mLinearSplash;
    /**
     * Set on the first hideSpalshAd call. Several paths reach that method (empty config, request
     * failure, VIP user, ad success, ad failure), and this flag keeps the animation and the
     * version check from running twice.
     */
    private boolean mBooleanAdComplete;
    /**
     * mIntKpAdHeight is the screen height plus the status bar height, so the kp ad also spans the
     * translucent status bar area. For example, a screen height of 2200 and a status bar of 80
     * give 2280.
     */
    private int mIntScreenHeight, mIntScreenWidth,mIntKpAdHeight;
    /**
     * mStringShareInfo starts as the default built in initView and is replaced by a non-empty
     * share_text; it is handed to SettingActivity as "shareinfo". mStringShow_pay_confirm stays
     * null until a status-0 config arrives.
     */
    private String mStringShareInfo,mStringShow_pay_confirm ;
    /**
     * Set when the login button in showLogin is tapped and read back through getiOnWxLoginOrBind.
     * The login overlay relies on this callback to close itself and continue startup.
     */
    private IOnWxLoginOrBind iOnWxLoginOrBind;
    /**
     * Only stored and returned through the getter and setter below; nothing else in this activity
     * reads it.
     */
    private IOnPaySuccess iOnPaySuccess;
    // 再按一次退出程序计时器
    private long exitTime = 0;
    /**
     * Both values are in seconds. mLongLastShowSplashTime marks the last time a splash was shown,
     * and mLongSplashCdSec is the kp_cd_sec cooldown. Both stay 0 until a status-0 config is
     * processed, and onAppForeground requires both to be above 0.
     */
    private long mLongLastShowSplashTime, mLongSplashCdSec;

    /**
     * Returns null before the config response arrives, or when the config status was not 0.
     */
    public String getmStringShow_pay_confirm() {
        return mStringShow_pay_confirm;
    }

    /**
     * Only builds the layout and hands off to initView, which starts the whole chain of
     * asynchronous steps.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);
        initView();
    }

    /**
     *
     * * Activity 从后台重新回到前台时被调用  -> onRestart() -> onStart() -> onResume()
     *
     */
    @Override
    protected void onResume() {
        // The version check waits for canVercheck, so it never runs while the splash is still
        // showing. The head and lock refresh waits for login success, because the views it touches
        // are found only in startMainPage and are null before then.
        super.onResume();
        //隐藏手机底部虚拟按键
        ScreenUtils.hideSystemUI(this);
        //透明状态栏
        StatusBarUtils.setTranslucentStatusBar(this);
        //字体改为黑色
        StatusBarUtils.setStatusBarFontColor(this, true);
        // Turns true in hideSpalshAd. Each later return to the foreground runs versionCheck again.
        if (canVercheck){
            versionCheck();
        }
        // Re-reads the unlock flags and WeChat state on every resume. This makes unlocks or logins
        // done on other screens show up when the user comes back.
        if (mBoolenLoadSuccess){
            checkHeadInfoAndLockStatus();
        }
    }

    /**
     * Captures screen metrics, updates the stored launch counters, builds the default share text,
     * and then either shows the privacy dialog chain or goes straight to doAfterYinsi.
     */
    private void initView() {
        mIntScreenHeight = ScreenUtils.getScreenHeight(this);
        mIntScreenWidth = ScreenUtils.getScreenWidth(this);
        // The kp ad height adds the status bar to the screen height so the ad covers it too;
        // playKpAd later receives this value with mIntScreenWidth.
        mIntKpAdHeight = ScreenUtils.getScreenHeight(this) + StatusBarUtils.getStatusBarHeight(this);
        LinearLayout llMain = (LinearLayout) findViewById(R.id.ll_main_page);
        llMain.setPadding(0, 0, 0, 0);
        //清除存储的新版本号
        SharedPreferencesUtil.getInstance(this).setNewVerison("");
        // The first-launch time is written only once, as a millisecond string, and is never
        // overwritten on later launches.
        if (TextUtils.isEmpty(SharedPreferencesUtil.getInstance(this).getFirstInTime())) {
            SharedPreferencesUtil.getInstance(this).setFirstInTime(System.currentTimeMillis() + "");
        }
        // The stored launch count goes up by one each time this activity is created, for example
        // from 4 to 5.
        int launchTimes = SharedPreferencesUtil.getInstance(this).getLaunchTimes();
        launchTimes++;
        SharedPreferencesUtil.getInstance(this).setLaunchTimes(launchTimes);
        mFrameLayoutSplashAdContainer = (FrameLayout) findViewById(R.id.splash_container);
        mLinearSplash = (LinearLayout) findViewById(R.id.ll_splashad);
        // Default share text is the stored app name followed by a download link that carries this
        // package name; a server share_text replaces it later.
        mStringShareInfo = SharedPreferencesUtil.getInstance(this).getAppName() + "：http://download.example/down.aspx?pn=" + getPackageName();
        // Until the privacy agreement is recorded, startup waits on up to three dialogs, and only
        // choice 0 in one of them continues into doAfterYinsi. Choice 1 escalates to the next
        // dialog, and any other outcome means no config or login request is ever made.
        if (!SharedPreferencesUtil.getInstance(this).getHasShowysxy()) {
            DialogUtil.getInstance().showYinSiXieYiDialog(this, new IOnBtnClick() {
                @Override
                public void onClick(Object... objects) {
                    // The dialog reports the choice as objects[0]; casting to int unboxes it, so 0
                    // means continue and 1 means escalate.
                    if (((int)objects[0]) ==0){
                        doAfterYinsi();
                    }else if (1 == (int)objects[0] ){
                        // The second dialog follows the same 0/1 convention as the first.
                        DialogUtil.getInstance().showDisagreeYinsiXieYiDialog(IndexActivity.this, new IOnBtnClick() {
                            @Override
                            public void onClick(Object... objects) {
                                if (((int)objects[0]) ==0){
                                    doAfterYinsi();
                                }else if (1 == (int)objects[0] ){
                                    // In the last dialog only 0 is handled; there is no further
                                    // escalation.
                                    DialogUtil.getInstance().showDisagreeYinsiXieYiDialogAgain(IndexActivity.this, new IOnBtnClick() {
                                        @Override
                                        public void onClick(Object... objects) {
                                            if (((int)objects[0]) ==0){
                                                doAfterYinsi();
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            });
        }else {
            doAfterYinsi();
        }
    }

    /**
     * Runs only after the privacy step. It stores ANDROID_ID, sets up the ad SDKs and requests the
     * config, so the SDKs exist before getAppConfig can reach playKpAd.
     */
    private void doAfterYinsi() {
        String android_id = Settings.Secure.getString(IndexActivity.this.getContentResolver(), Settings.Secure.ANDROID_ID);
        SharedPreferencesUtil.getInstance(IndexActivity.this).setAnZhuoid(android_id);
        AdAndOcpcInitUtil.initAdSdks(IndexActivity.this);
        getAppConfig();
    }

    /**
     * 获取广告限制配置
     */
    private void getAppConfig() {
        // A form POST with action=getAppConfig. The callback always ends in hideSpalshAd and/or
        // loadUser, so login proceeds even when the config cannot be read.
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "getAppConfig");
        HttpUtil.getInstance().postFormRequest(IndexActivity.this, "https://api.example//webservice/config/appConfig.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // An empty body skips all ad setup: the splash is hidden without an ad and login
                // starts.
                if (TextUtils.isEmpty(result)) {
                    hideSpalshAd();
                    loadUser();
                    return;
                }
                StartAppConfigBean startAppConfigBean = mGson.fromJson(result, StartAppConfigBean.class);
                // A null bean gets the same treatment as an empty body.
                if (startAppConfigBean ==null){
                    hideSpalshAd();
                    loadUser();
                    return;
                }
                // Only status 0 updates the ad config, the cooldown and the observer. Any other
                // status just hides the splash, and loadUser below still runs.
                if (startAppConfigBean.getStatus()==0){
                    // Each *_plat_cfg value is a URL-encoded JSON array of objects with a "plat"
                    // name and a "cnt" target count; the *_codeid values are stored below as one
                    // Adids JSON.
                    String aw_plat_cfg = startAppConfigBean.getAw_plat_cfg();
                    String kp_plat_cfg = startAppConfigBean.getKp_plat_cfg();
                    String qp_plat_cfg = startAppConfigBean.getQp_plat_cfg();
                    String cp_plat_cfg = startAppConfigBean.getCp_plat_cfg();
                    String csj_aw_codeid = startAppConfigBean.getCsj_aw_codeid();
                    String csj_kp_codeid = startAppConfigBean.getCsj_kp_codeid();
                    String csj_qp_codeid = startAppConfigBean.getCsj_qp_codeid();
                    String csj_cp_codeid = startAppConfigBean.getCsj_cp_codeid();
                    String gdt_aw_codeid = startAppConfigBean.getGdt_aw_codeid();
                    String gdt_kp_codeid = startAppConfigBean.getGdt_kp_codeid();
                    String gdt_qp_codeid = startAppConfigBean.getGdt_qp_codeid();
                    String gdt_cp_codeid = startAppConfigBean.getGdt_cp_codeid();
                    String csj_xxl_codeid = startAppConfigBean.getCsj_xxl_codeid();//csj信息流id
                    // Both values come only from a status-0 config. A share_text from the server
                    // replaces the default share text built in initView; without one the default
                    // stays.
                    if (!TextUtils.isEmpty(startAppConfigBean.getShare_text())) {
                        mStringShareInfo = startAppConfigBean.getShare_text();
                    }
                    mStringShow_pay_confirm = startAppConfigBean.getShow_pay_confirm();
                    // The csj_xxl id goes to the ad library's own preferences and is not part of
                    // the Adids fingerprint built later.
                    LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setCsjXxlId(csj_xxl_codeid);
                    mLongSplashCdSec = startAppConfigBean.getKp_cd_sec();
                    // Registered only after a status-0 config, because the cooldown checked in
                    // onAppForeground comes from that config. From here until onDestroy, this
                    // activity receives start and stop events for the whole process, not just for
                    // itself.
                    ProcessLifecycleOwner.get().getLifecycle().addObserver(IndexActivity.this);
                    // The aw config rebuilds only the "jl" entries of the shared ad play list. A
                    // fingerprint of the filtered array is compared with the stored release, and
                    // when they match the stored list, including its play counts, is left as is.
                    if (!TextUtils.isEmpty(aw_plat_cfg)){
                        // URLDecoder.decode with one argument uses the platform default charset. A
                        // body that is not a JSON array makes the JSONArray constructor throw
                        // JSONException.
                        JSONArray advertisePlatformLimitArray = new JSONArray(URLDecoder.decode(aw_plat_cfg));
                        // 过滤平台，只保留csj、gdt和lz
                        JSONArray tempAdvertisePlatformLimitArray = new JSONArray();
                        for (int i = 0; i < advertisePlatformLimitArray.length(); i++) {
                            JSONObject advertisePlatformLimitJsonObject = advertisePlatformLimitArray.getJSONObject(i);
                            String pingTaiType = "";
                            // An entry without "plat" keeps the empty name and is dropped by the
                            // filter below.
                            if (advertisePlatformLimitJsonObject.has("plat")) {
                                pingTaiType = advertisePlatformLimitJsonObject.getString("plat");
                            }
                            if ("csj".equals(pingTaiType) || "gdt".equals(pingTaiType)|| "lz".equals(pingTaiType)) {
                                tempAdvertisePlatformLimitArray.put(advertisePlatformLimitJsonObject);
                            }
                        }
                        // Example: a decoded [{"plat":"csj","cnt":3},{"plat":"xx","cnt":2}] gives
                        // the fingerprint [{"plat":"csj","cnt":3}], so a change to an unsupported
                        // platform alone does not trigger a rebuild.
                        String temStrV = tempAdvertisePlatformLimitArray.toString();
                        String configRelease = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowJlConfigRelease();
                        // The new fingerprint is saved before the list is rebuilt, so the next
                        // config load compares against it.
                        if (TextUtils.isEmpty(configRelease) || !configRelease.equals(temStrV)) {
                            LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowJlConfigRelease(temStrV);
                            ArrayList<AdPlayDetailBean> adPlayDetailBeans;
                            // All ad types share one stored JSON list. Each block re-reads it, so
                            // the kp, qp and cp blocks below build on what this block wrote.
                            String config = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowConfig();
                            if (!TextUtils.isEmpty(config)){
                                adPlayDetailBeans = mGson.fromJson(config, new TypeToken<List<AdPlayDetailBean>>() {}.getType());
                            }else {
                                adPlayDetailBeans = new ArrayList<>();
                            }
                            if (adPlayDetailBeans != null && adPlayDetailBeans.size() > 0) {
                                for (int i = 0; i < adPlayDetailBeans.size(); i++) {
                                    AdPlayDetailBean adPlayDetailBean = adPlayDetailBeans.get(i);
                                    // Removing at i shifts the next item into slot i, so i-- makes
                                    // the loop check that slot again. Example: [jl, jl, kp] loses
                                    // both jl entries and keeps kp.
                                    if (adPlayDetailBean != null && "jl".equals(adPlayDetailBean.getType())) {
                                        adPlayDetailBeans.remove(i);
                                        i--;
                                    }
                                }
                            }
                            if (!TextUtils.isEmpty(aw_plat_cfg)) {
                                String decodeStr = URLDecoder.decode(aw_plat_cfg);
                                JSONArray LimitArray = new JSONArray(decodeStr);
                                for (int i = 0; i < LimitArray.length(); i++) {
                                    JSONObject advertisePlatformLimitObject = LimitArray.getJSONObject(i);
                                    if (advertisePlatformLimitObject != null) {
                                        String pingTaiType = "";
                                        // A missing "cnt" gives a target count of 0.
                                        int num = 0;
                                        if (advertisePlatformLimitObject.has("plat")) {
                                            pingTaiType = advertisePlatformLimitObject.getString("plat");
                                        }
                                        if (advertisePlatformLimitObject.has("cnt")) {
                                            num = advertisePlatformLimitObject.getInt("cnt");
                                        }
                                        // Every rebuilt entry starts with 0 plays, the target from
                                        // cnt and orientation 1, so a changed config resets the
                                        // play progress of its type.
                                        AdPlayDetailBean adPlayDetailBean = new AdPlayDetailBean();
                                        adPlayDetailBean.setTargetPlayCount(num);
                                        adPlayDetailBean.setHasPlayCount(0);
                                        adPlayDetailBean.setType("jl");
                                        adPlayDetailBean.setOritation(1);
                                        // Platforms map to plat_csj, plat_gdt and plat_lz. Any
                                        // other name hits continue, so the entry is built but
                                        // never added.
                                        if ("csj".equals(pingTaiType)) {
                                            adPlayDetailBean.setPlat("plat_csj");
                                        } else if ("gdt".equals(pingTaiType)) {
                                            adPlayDetailBean.setPlat("plat_gdt");
                                        } else if ("lz".equals(pingTaiType)) {
                                            adPlayDetailBean.setPlat("plat_lz");
                                        } else {
                                            continue;
                                        }
                                        adPlayDetailBeans.add(adPlayDetailBean);
                                    }
                                }
                            }
                            // Writes the merged list back: the other types' entries stay untouched
                            // and the "jl" entries are replaced.
                            LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowConfig(mGson.toJson(adPlayDetailBeans));
                        }
                    }
                    // The kp config goes through the same filter, fingerprint and rebuild as
                    // above, but with its own release key and type "kp".
                    if (!TextUtils.isEmpty(kp_plat_cfg)){
                        JSONArray advertisePlatformLimitArray = new JSONArray(URLDecoder.decode(kp_plat_cfg));
                        // 过滤平台，只保留csj、gdt和lz
                        JSONArray tempAdvertisePlatformLimitArray = new JSONArray();
                        for (int i = 0; i < advertisePlatformLimitArray.length(); i++) {
                            JSONObject advertisePlatformLimitJsonObject = advertisePlatformLimitArray.getJSONObject(i);
                            String pingTaiType = "";
                            if (advertisePlatformLimitJsonObject.has("plat")) {
                                pingTaiType = advertisePlatformLimitJsonObject.getString("plat");
                            }
                            if ("csj".equals(pingTaiType) || "gdt".equals(pingTaiType) || "lz".equals(pingTaiType)) {
                                tempAdvertisePlatformLimitArray.put(advertisePlatformLimitJsonObject);
                            }
                        }
                        String temStrV = tempAdvertisePlatformLimitArray.toString();
                        String configRelease = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowKpConfigRelease();
                        if (TextUtils.isEmpty(configRelease) || !configRelease.equals(temStrV)) {
                            LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowKpConfigRelease(temStrV);
                            ArrayList<AdPlayDetailBean> adPlayDetailBeans;
                            String config = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowConfig();
                            if (!TextUtils.isEmpty(config)){
                                adPlayDetailBeans = mGson.fromJson(config, new TypeToken<List<AdPlayDetailBean>>() {}.getType());
                            }else {
                                adPlayDetailBeans = new ArrayList<>();
                            }
                            if (adPlayDetailBeans != null && adPlayDetailBeans.size() > 0) {
                                for (int i = 0; i < adPlayDetailBeans.size(); i++) {
                                    AdPlayDetailBean adPlayDetailBean = adPlayDetailBeans.get(i);
                                    // Only "kp" entries are removed here, which keeps the "jl"
                                    // entries the aw block just wrote.
                                    if (adPlayDetailBean != null && "kp".equals(adPlayDetailBean.getType())) {
                                        adPlayDetailBeans.remove(i);
                                        i--;
                                    }
                                }
                            }
                            if (!TextUtils.isEmpty(kp_plat_cfg)) {
                                String decodeStr = URLDecoder.decode(kp_plat_cfg);
                                JSONArray LimitArray = new JSONArray(decodeStr);
                                for (int i = 0; i < LimitArray.length(); i++) {
                                    JSONObject advertisePlatformLimitObject = LimitArray.getJSONObject(i);
                                    if (advertisePlatformLimitObject != null) {
                                        String pingTaiType = "";
                                        int num = 0;
                                        if (advertisePlatformLimitObject.has("plat")) {
                                            pingTaiType = advertisePlatformLimitObject.getString("plat");
                                        }
                                        if (advertisePlatformLimitObject.has("cnt")) {
                                            num = advertisePlatformLimitObject.getInt("cnt");
                                        }
                                        AdPlayDetailBean adPlayDetailBean = new AdPlayDetailBean();
                                        adPlayDetailBean.setTargetPlayCount(num);
                                        adPlayDetailBean.setHasPlayCount(0);
                                        // New kp entries follow the same defaults as the jl ones:
                                        // 0 plays and orientation 1.
                                        adPlayDetailBean.setType("kp");
                                        adPlayDetailBean.setOritation(1);
                                        if ("csj".equals(pingTaiType)) {
                                            adPlayDetailBean.setPlat("plat_csj");
                                        } else if ("gdt".equals(pingTaiType)) {
                                            adPlayDetailBean.setPlat("plat_gdt");
                                        } else if ("lz".equals(pingTaiType)) {
                                            adPlayDetailBean.setPlat("plat_lz");
                                        } else {
                                            continue;
                                        }
                                        adPlayDetailBeans.add(adPlayDetailBean);
                                    }
                                }
                            }
                            LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowConfig(mGson.toJson(adPlayDetailBeans));
                        }
                    }
                    // The qp config is handled like kp, with its own release key and type "qp".
                    if (!TextUtils.isEmpty(qp_plat_cfg)){
                        JSONArray advertisePlatformLimitArray = new JSONArray(URLDecoder.decode(qp_plat_cfg));
                        // 过滤平台，只保留csj、gdt和lz
                        JSONArray tempAdvertisePlatformLimitArray = new JSONArray();
                        for (int i = 0; i < advertisePlatformLimitArray.length(); i++) {
                            JSONObject advertisePlatformLimitJsonObject = advertisePlatformLimitArray.getJSONObject(i);
                            String pingTaiType = "";
                            if (advertisePlatformLimitJsonObject.has("plat")) {
                                pingTaiType = advertisePlatformLimitJsonObject.getString("plat");
                            }
                            if ("csj".equals(pingTaiType) || "gdt".equals(pingTaiType)|| "lz".equals(pingTaiType)) {
                                tempAdvertisePlatformLimitArray.put(advertisePlatformLimitJsonObject);
                            }
                        }
                        String temStrV = tempAdvertisePlatformLimitArray.toString();
                        String configRelease = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowQpConfigRelease();
                        if (TextUtils.isEmpty(configRelease) || !configRelease.equals(temStrV)) {
                            LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowQpConfigRelease(temStrV);
                            ArrayList<AdPlayDetailBean> adPlayDetailBeans;
                            String config = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowConfig();
                            if (!TextUtils.isEmpty(config)){
                                adPlayDetailBeans = mGson.fromJson(config, new TypeToken<List<AdPlayDetailBean>>() {}.getType());
                            }else {
                                adPlayDetailBeans = new ArrayList<>();
                            }
                            if (adPlayDetailBeans != null && adPlayDetailBeans.size() > 0) {
                                for (int i = 0; i < adPlayDetailBeans.size(); i++) {
                                    AdPlayDetailBean adPlayDetailBean = adPlayDetailBeans.get(i);
                                    // Only "qp" entries are replaced.
                                    if (adPlayDetailBean != null && "qp".equals(adPlayDetailBean.getType())) {
                                        adPlayDetailBeans.remove(i);
                                        i--;
                                    }
                                }
                            }
                            if (!TextUtils.isEmpty(qp_plat_cfg)) {
                                String decodeStr = URLDecoder.decode(qp_plat_cfg);
                                JSONArray LimitArray = new JSONArray(decodeStr);
                                for (int i = 0; i < LimitArray.length(); i++) {
                                    JSONObject advertisePlatformLimitObject = LimitArray.getJSONObject(i);
                                    if (advertisePlatformLimitObject != null) {
                                        String pingTaiType = "";
                                        int num = 0;
                                        if (advertisePlatformLimitObject.has("plat")) {
                                            pingTaiType = advertisePlatformLimitObject.getString("plat");
                                        }
                                        if (advertisePlatformLimitObject.has("cnt")) {
                                            num = advertisePlatformLimitObject.getInt("cnt");
                                        }
                                        AdPlayDetailBean adPlayDetailBean = new AdPlayDetailBean();
                                        adPlayDetailBean.setTargetPlayCount(num);
                                        adPlayDetailBean.setHasPlayCount(0);
                                        adPlayDetailBean.setType("qp");
                                        adPlayDetailBean.setOritation(1);
                                        if ("csj".equals(pingTaiType)) {
                                            adPlayDetailBean.setPlat("plat_csj");
                                        } else if ("gdt".equals(pingTaiType)) {
                                            adPlayDetailBean.setPlat("plat_gdt");
                                        } else if ("lz".equals(pingTaiType)) {
                                            adPlayDetailBean.setPlat("plat_lz");
                                        } else {
                                            continue;
                                        }
                                        adPlayDetailBeans.add(adPlayDetailBean);
                                    }
                                }
                            }
                            LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowConfig(mGson.toJson(adPlayDetailBeans));
                        }
                    }
                    // Unlike the three blocks above, cp compares the raw cp_plat_cfg string with
                    // no platform filter, and it runs even when the value is empty. If both the
                    // new and stored values are empty, the block runs on every config load and
                    // only removes "cp" entries.
                    String configReleaseCp = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowCpConfigRelease();
                    if (TextUtils.isEmpty(configReleaseCp) || !configReleaseCp.equals(cp_plat_cfg)) {
                        LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowCpConfigRelease(cp_plat_cfg);
                        ArrayList<AdPlayDetailBean> adPlayDetailBeans;
                        String config = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowConfig();
                        if (!TextUtils.isEmpty(config)){
                            adPlayDetailBeans = mGson.fromJson(config, new TypeToken<List<AdPlayDetailBean>>() {}.getType());
                        }else {
                            adPlayDetailBeans = new ArrayList<>();
                        }
                        if (adPlayDetailBeans != null && adPlayDetailBeans.size() > 0) {
                            for (int i = 0; i < adPlayDetailBeans.size(); i++) {
                                AdPlayDetailBean adPlayDetailBean = adPlayDetailBeans.get(i);
                                if (adPlayDetailBean != null && "cp".equals(adPlayDetailBean.getType())) {
                                    adPlayDetailBeans.remove(i);
                                    i--;
                                }
                            }
                        }
                        // This guard matters here because the enclosing block is not skipped for
                        // an empty cp_plat_cfg; without it the JSONArray parse would get an empty
                        // string.
                        if (!TextUtils.isEmpty(cp_plat_cfg)) {
                            String decodeStr = URLDecoder.decode(cp_plat_cfg);
                            JSONArray LimitArray = new JSONArray(decodeStr);
                            for (int i = 0; i < LimitArray.length(); i++) {
                                JSONObject advertisePlatformLimitObject = LimitArray.getJSONObject(i);
                                if (advertisePlatformLimitObject != null) {
                                    String pingTaiType = "";
                                    int num = 0;
                                    if (advertisePlatformLimitObject.has("plat")) {
                                        pingTaiType = advertisePlatformLimitObject.getString("plat");
                                    }
                                    if (advertisePlatformLimitObject.has("cnt")) {
                                        num = advertisePlatformLimitObject.getInt("cnt");
                                    }
                                    AdPlayDetailBean adPlayDetailBean = new AdPlayDetailBean();
                                    adPlayDetailBean.setTargetPlayCount(num);
                                    adPlayDetailBean.setHasPlayCount(0);
                                    adPlayDetailBean.setType("cp");
                                    adPlayDetailBean.setOritation(1);
                                    if ("csj".equals(pingTaiType)) {
                                        adPlayDetailBean.setPlat("plat_csj");
                                    } else if ("gdt".equals(pingTaiType)) {
                                        adPlayDetailBean.setPlat("plat_gdt");
                                    } else if ("lz".equals(pingTaiType)) {
                                        adPlayDetailBean.setPlat("plat_lz");
                                    } else {
                                        continue;
                                    }
                                    adPlayDetailBeans.add(adPlayDetailBean);
                                }
                            }
                        }
                        LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowConfig(mGson.toJson(adPlayDetailBeans));
                    }
                    // The eight code ids are joined into one string and compared with the stored
                    // release. The Adids JSON is rewritten only when any id differs or nothing was
                    // stored yet.
                    String adShowIds = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowIdsRelease();
                    String newAdShowIds = csj_aw_codeid + csj_kp_codeid + gdt_aw_codeid + gdt_kp_codeid + csj_qp_codeid + csj_cp_codeid + gdt_qp_codeid + gdt_cp_codeid;
                    if (TextUtils.isEmpty(adShowIds) || !adShowIds.equals(newAdShowIds)) {
                        LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowIdsRelease(newAdShowIds);
                        Adids adids = new Adids();
                        adids.setCsj_aw_codeid(csj_aw_codeid);
                        adids.setCsj_kp_codeid(csj_kp_codeid);
                        adids.setGdt_aw_codeid(gdt_aw_codeid);
                        adids.setGdt_kp_codeid(gdt_kp_codeid);
                        adids.setCsj_qp_codeid(csj_qp_codeid);
                        adids.setCsj_cp_codeid(csj_cp_codeid);
                        adids.setGdt_qp_codeid(gdt_qp_codeid);
                        adids.setGdt_cp_codeid(gdt_cp_codeid);
                        LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowIds(mGson.toJson(adids));
                    }
                    // Starts the splash cooldown from the time of this config load, in seconds;
                    // onAppForeground measures from here.
                    mLongLastShowSplashTime = System.currentTimeMillis() / 1000;
                    // Users for whom canUseVip is true never see the kp ad; the splash is hidden
                    // at once.
                    if (UserAccountUtil.canUseVip(IndexActivity.this)){
                        hideSpalshAd();
                    }else {
                        // The kp ad renders full width and at the enlarged height. Both result
                        // callbacks hide the splash, and playShow is ignored.
                        AdPlayUtil.getInstance(IndexActivity.this).playKpAd(IndexActivity.this, mFrameLayoutSplashAdContainer, mIntScreenWidth, mIntKpAdHeight, new AdPlayUtil.AdPlayStatus() {
                            @Override
                            public void playSuccess(AdSuccessBean adSuccessBean) {
                                //广告播放成功
                                hideSpalshAd();
                                // A successful play is reported with the tag "kp1", the ad type,
                                // code id and click count.
                                if (adSuccessBean!=null){
                                    String codeid = adSuccessBean.getCodeid();
                                    String type = adSuccessBean.getType();
                                    int clickCnt = adSuccessBean.getClickCnt();
                                    GameActionUpLoadUtil.submitAdAction(IndexActivity.this, "kp1", type, codeid, clickCnt);
                                }
                            }

                            // A failed ad still hides the splash so the home page becomes
                            // reachable.
                            @Override
                            public void playFailed(AdErrorBean adErrorBean) {
                                //广告播放失败
                                hideSpalshAd();
                            }

                            @Override
                            public void playShow(AdShowBean adShowBean) {
                                //广告尝试展示回调
                            }
                        });
                    }
                }else {
                    hideSpalshAd();
                }
                // Login starts right after the ad is requested and does not wait for the ad to
                // finish, so startMainPage can run while the splash is still on screen.
                loadUser();
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // On a network failure, login is still attempted; if it also fails, only the toast
                // in loadUser is shown.
                hideSpalshAd();
                loadUser();
            }
        });
    }

    /**
     * App切换到后台时触发
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private void onAppBackground() {
        // Runs on the process-wide ON_STOP once the observer is registered; it only logs.
        Log.e("test", "LifecycleChecker onAppBackground ON_STOP");
    }
    /**
     * App切换到前台时触发，超过开屏冷却时间则重新展示开屏页
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private void onAppForeground() {
        // Runs on the process-wide ON_START, which fires when the app as a whole returns to the
        // foreground. Users for whom canUseVip is true are never shown the splash again.
        if (UserAccountUtil.canUseVip(IndexActivity.this)){
            return;
        }
        Log.e("test", "LifecycleChecker onAppForeground ON_START");
        long nowSec = System.currentTimeMillis() / 1000;
        // Example: last shown at 1000 with a 300-second cooldown, a return at 1299 does nothing,
        // while one at 1300 opens SplashActivity. A cooldown of 0 disables the reshow.
        if (mLongLastShowSplashTime>0 && mLongSplashCdSec>0 && nowSec>=mLongLastShowSplashTime+mLongSplashCdSec){
            // The timestamp is reset before the launch, so the next reshow needs another full
            // cooldown.
            mLongLastShowSplashTime = nowSec;
            startActivity(new Intent(IndexActivity.this,SplashActivity.class));
        }
    }

    /**
     * 隐藏开屏广告界面
     */
    private void hideSpalshAd() {
        // Runs at most once per activity instance, however many of the startup paths call it.
        if (mBooleanAdComplete) {
            return;
        }
        mBooleanAdComplete = true;
        // The overlay stays VISIBLE while the fade-out plays; it is removed only in
        // onAnimationEnd.
        Animation outAnimation = AnimationUtils.loadAnimation(IndexActivity.this, R.anim.splash_out);
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hides the overlay and removes the ad view so it no longer takes layout space or
                // holds the rendered ad.
                mLinearSplash.setVisibility(View.GONE);
                mFrameLayoutSplashAdContainer.removeAllViews();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mLinearSplash.startAnimation(outAnimation);
        // From here on onResume also runs versionCheck; the call below does the first check
        // immediately.
        canVercheck = true;
        versionCheck();
    }

    /**
     * 用户登录
     * 用户ID或token为空时请求注册接口
     * 用户ID和token都不为空，那么直接请求登录接口（自动登录）
     * 登录获取token
     */
    private void loadUser() {
        // Without a stored userid or token the register endpoint is used, otherwise auto-login.
        // Both send no form params and read the same UserAccountBean shape.
        String userid = SharedPreferencesUtil.getInstance(IndexActivity.this).getUserid();
        String token = SharedPreferencesUtil.getInstance(IndexActivity.this).getToken();
        String url = "";
        if (TextUtils.isEmpty(userid) || TextUtils.isEmpty(token)) {
            url = "https://api.example//webservice/base/UserReg.ashx";
        } else {
            url = "https://api.example//webservice/base/AutoLogin.ashx";
        }
        HttpUtil.getInstance().postFormRequest(IndexActivity.this, url, null, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // An empty body or null bean returns silently: the home page is not built and no
                // retry happens here.
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                UserAccountBean userAccountBean = mGson.fromJson(result, UserAccountBean.class);
                if (userAccountBean == null) {
                    return;
                }
                if (userAccountBean.getStatus() == 0) {
                    String userid = userAccountBean.getUserid();
                    String token = userAccountBean.getToken();
                    // The userid is only overwritten when non-empty, but the token is always
                    // stored, even when it is empty.
                    if (!TextUtils.isEmpty(userid)) {
                        SharedPreferencesUtil.getInstance(IndexActivity.this).setUserid(userid);
                    }
                    SharedPreferencesUtil.getInstance(IndexActivity.this).setToken(token);
                    // Marks login success before building the page, so onResume and the WeChat
                    // login callback can tell the page exists.
                    mBoolenLoadSuccess = true;
                    // Builds the home page before the scene config request, so the entries become
                    // tappable while the limit fields may still be 0.
                    startMainPage();
                    getAllSceneConfig();
                    // The stored flag is set before the register upload, so the upload is
                    // attempted only once while that flag stays stored.
                    if (!SharedPreferencesUtil.getInstance(IndexActivity.this).getHasUploadBaiduOcpc()){
                        SharedPreferencesUtil.getInstance(IndexActivity.this).setHasUploadBaiduOcpc(true);
                        BaiduOcpcUtil.upLoadRegister(IndexActivity.this);
                    }
                } else {
                    // A non-zero status goes to RequestFailStausUtil with the raw body.
                    RequestFailStausUtil.handlerRequestErrorStatus(IndexActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // On a network failure only a toast appears; the home page is not built until
                // loadUser succeeds on a later attempt.
                ToastUtils.showShortToast("请检查当前网络!");
            }
        });
    }

    /**
     * 获取所有场景配置
     */
    private void getAllSceneConfig() {
        // Fetches per-scene limits and stores them in the mIntTL* fields. Those fields are read
        // only when a game entry is tapped.
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "queryScenesConfig");
        HttpUtil.getInstance().postFormRequest(IndexActivity.this, "https://api.example//webservice/config/sceneConfig.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                JSONObject jsonObject = new JSONObject(result);
                // A body without "status" defaults to -1 and goes to the error handler.
                int statusCode = JsonUtil.getIntInJson(jsonObject, "status", -1);
                if (statusCode == 0) {
                    JSONArray jsonArray = JsonUtil.getJSONArrayInJson(jsonObject, "items");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject itemJsonObject = jsonArray.getJSONObject(i);
                            if (itemJsonObject != null) {
                                // Keys missing from an item default to tl_num "5", tl_reset_day
                                // "1" and tl_num_zs "0". A non-numeric value makes
                                // Integer.parseInt throw, and then the remaining items are not
                                // applied.
                                String scene = JsonUtil.getStringInJson(itemJsonObject, "scene", "");
                                String tlnumzs = JsonUtil.getStringInJson(itemJsonObject, "tl_num_zs", "0");
                                String tlnum = JsonUtil.getStringInJson(itemJsonObject, "tl_num", "5");
                                String tlresetday = JsonUtil.getStringInJson(itemJsonObject, "tl_reset_day", "1");
                                // Unknown scene names are ignored. If a scene appears twice, the
                                // later item overwrites the earlier one.
                                if ("tl_szkj".equals(scene)) {
                                    mIntTLNum_Szkj = Integer.parseInt(tlnum);
                                    mIntTLResetDay_Szkj = Integer.parseInt(tlresetday);
                                    mIntTLNumZS_Szkj = Integer.parseInt(tlnumzs);
                                } else if ("tl_sljy".equals(scene)) {
                                    mIntTLNum_Sljy = Integer.parseInt(tlnum);
                                    mIntTLResetDay_Sljy = Integer.parseInt(tlresetday);
                                    mIntTLNumZS_Sljy = Integer.parseInt(tlnumzs);
                                } else if ("tl_txsj".equals(scene)) {
                                    mIntTLNum_txsj = Integer.parseInt(tlnum);
                                    mIntTLResetDay_txsj = Integer.parseInt(tlresetday);
                                    mIntTLNumZS_txsj = Integer.parseInt(tlnumzs);
                                } else if ("tl_mwset".equals(scene)) {
                                    mIntTLNum_mwset = Integer.parseInt(tlnum);
                                    mIntTLResetDay_mwset = Integer.parseInt(tlresetday);
                                    mIntTLNumZS_mwset = Integer.parseInt(tlnumzs);
                                } else if ("tl_xzfk".equals(scene)) {
                                    mIntTLNum_Xzfk = Integer.parseInt(tlnum);
                                    mIntTLResetDay_Xzfk = Integer.parseInt(tlresetday);
                                    mIntTLNumZS_Xzfk = Integer.parseInt(tlnumzs);
                                } else if ("tl_kspp".equals(scene)) {
                                    mIntTLNum_Kspp = Integer.parseInt(tlnum);
                                    mIntTLResetDay_Kspp = Integer.parseInt(tlresetday);
                                    mIntTLNumZS_Kspp = Integer.parseInt(tlnumzs);
                                }
                            }
                        }
                    }
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(IndexActivity.this, result);
                }
            }

            // A network failure is ignored, and the limit fields keep whatever they held (0 on
            // first load).
            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });

    }

    /**
     * 进入主页
     */
    private void startMainPage() {
        SharedPreferencesUtil.getInstance(this).resetData();
        FrameLayout flTopMsg = (FrameLayout) findViewById(R.id.fl_top_info);
        // The top info frame fills its parent, with the status bar height passed in the offset
        // array, because onResume makes the status bar translucent.
        LayoutParamsUtil.setFrameLayoutParams(flTopMsg, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, new int[]{0, StatusBarUtils.getStatusBarHeight(this), 0, 0});
        ImageView ivCZVip = (ImageView) findViewById(R.id.iv_czvip);
        ivCZVip.setOnClickListener(this);
        mImageHead = (ImageView) findViewById(R.id.iv_head);
        mImageHeadVipIcon = (ImageView) findViewById(R.id.iv_vip_tag);
        FrameLayout flHead = (FrameLayout) findViewById(R.id.fl_head);
        flHead.setOnClickListener(this);
        mImageAdSuoIconXzfk = (ImageView) findViewById(R.id.iv_suo_xzfk);
        mImageAdSuoIconKspp = (ImageView) findViewById(R.id.iv_suo_kspp);
        mImageAdSuoIconMwset = (ImageView) findViewById(R.id.iv_suo_mwset);
        mImageAdSuoIconSljy = (ImageView) findViewById(R.id.iv_suo_sljy);
        mImageAdSuoIconTxsj = (ImageView) findViewById(R.id.iv_suo_txsj);
        // szkj opens its game directly; the five other entries are gated by VIP status, a stored
        // unlock flag or a rewarded ad.
        LinearLayout llSZKJ = (LinearLayout) findViewById(R.id.ll_szkj);
        llSZKJ.setOnClickListener(this);
        LinearLayout llXZFK = (LinearLayout) findViewById(R.id.ll_xzfk);
        llXZFK.setOnClickListener(this);
        LinearLayout llKSPP = (LinearLayout) findViewById(R.id.ll_kspp);
        llKSPP.setOnClickListener(this);
        LinearLayout llMwset = (LinearLayout) findViewById(R.id.ll_mwset);
        llMwset.setOnClickListener(this);
        LinearLayout llSljy = (LinearLayout) findViewById(R.id.ll_sljy);
        llSljy.setOnClickListener(this);
        LinearLayout llTxsj = (LinearLayout) findViewById(R.id.ll_txsj);
        llTxsj.setOnClickListener(this);
        // Reads the integer meta-data PCDD_CHANNEL_ID. Any value other than 1 becomes 0, and a
        // missing meta-data bundle throws and is caught, leaving 0.
        int currentchannelid = 0;
        try {
            ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            currentchannelid = appInfo.metaData.getInt("PCDD_CHANNEL_ID");
            if (1==currentchannelid){
                currentchannelid = 1;
            }else {
                currentchannelid = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        FrameLayout flJihuo = (FrameLayout) findViewById(R.id.fl_jihuo);
        ImageView imJihuo = (ImageView) findViewById(R.id.iv_jihuo);
        // The activation panel appears only on channel 1 and only until the stored activation
        // status is true.
        if (SharedPreferencesUtil.getInstance(IndexActivity.this).getJiHuoStatus() || (1!=currentchannelid)){
            flJihuo.setVisibility(View.GONE);
        }else {
            flJihuo.setVisibility(View.VISIBLE);
            imJihuo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The status is saved before the ad plays, so the panel is gone for good
                    // whatever the ad result.
                    flJihuo.setVisibility(View.GONE);
                    SharedPreferencesUtil.getInstance(IndexActivity.this).setJiHuoStatus(true);
                    AdPlayUtil.getInstance(IndexActivity.this).playJlAd(IndexActivity.this, new AdPlayUtil.AdPlayStatus() {
                        @Override
                        public void playSuccess(AdSuccessBean adSuccessBean) {
                            if (adSuccessBean!=null){
                                String codeid = adSuccessBean.getCodeid();
                                String type = adSuccessBean.getType();
                                int clickCnt = adSuccessBean.getClickCnt();
                                // A successful activation ad is reported with the tag "jh".
                                GameActionUpLoadUtil.submitAdAction(IndexActivity.this, "jh", type, codeid, clickCnt);
                            }
                        }

                        @Override
                        public void playFailed(AdErrorBean adErrorBean) {

                        }

                        @Override
                        public void playShow(AdShowBean adShowBean) {

                        }
                    });
                }
            });
        }
        // Sets the head image, VIP icon and lock icons for the freshly found views.
        checkHeadInfoAndLockStatus();
    }

    /**
     * 检测头像等信息
     */
    private void checkHeadInfoAndLockStatus() {
        // Without WeChat login, every lock icon follows its stored unlock flag and the head shows
        // the default avatar with the non-VIP icon. With WeChat login, user and VIP info are
        // fetched instead, and getUserVipData then sets the locks.
        if (!SharedPreferencesUtil.getInstance(IndexActivity.this).getIsWxLogin()) {
            if (SharedPreferencesUtil.getInstance(IndexActivity.this).getUnLockStatusByUser(3)) {
                mImageAdSuoIconXzfk.setVisibility(View.GONE);
            } else {
                mImageAdSuoIconXzfk.setVisibility(View.VISIBLE);
            }

            if (SharedPreferencesUtil.getInstance(IndexActivity.this).getUnLockStatusByUser(4)) {
                mImageAdSuoIconKspp.setVisibility(View.GONE);
            } else {
                mImageAdSuoIconKspp.setVisibility(View.VISIBLE);
            }

            if (SharedPreferencesUtil.getInstance(IndexActivity.this).getUnLockStatusByUser(5)) {
                mImageAdSuoIconMwset.setVisibility(View.GONE);
            } else {
                mImageAdSuoIconMwset.setVisibility(View.VISIBLE);
            }

            if (SharedPreferencesUtil.getInstance(IndexActivity.this).getUnLockStatusByUser(2)) {
                mImageAdSuoIconSljy.setVisibility(View.GONE);
            } else {
                mImageAdSuoIconSljy.setVisibility(View.VISIBLE);
            }

            if (SharedPreferencesUtil.getInstance(IndexActivity.this).getUnLockStatusByUser(1)) {
                mImageAdSuoIconTxsj.setVisibility(View.GONE);
            } else {
                mImageAdSuoIconTxsj.setVisibility(View.VISIBLE);
            }
            // Loads the bundled no-login picture as a circle.
            GlideUtil.loadCircleBitmap(IndexActivity.this, mImageHead, R.mipmap.mine_userpic_nologin);
            mImageHeadVipIcon.setImageResource(R.mipmap.public_icon_novip);
        } else {
            getUserData();
            getUserVipData();
        }
    }

    /**
     * 获取VIP信息
     */
    public void getUserVipData() {
        // Skips the call while a previous VIP request is pending; both callbacks clear the flag
        // again.
        if (mBooleanIsLoadVipInfo){
            return;
        }
        mBooleanIsLoadVipInfo= true;
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "getUserVipInfo");
        HttpUtil.getInstance().postFormRequest(IndexActivity.this, "https://api.example//miniapp/com/vip/vip.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                mBooleanIsLoadVipInfo = false;
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                VipInfoBean vipInfoBean = mGson.fromJson(result, VipInfoBean.class);
                if (vipInfoBean.getStatus() == 0) {
                    String isvip = vipInfoBean.getIsvip();
                    // Only the string "1" counts as VIP; any other value, including null, stores
                    // false.
                    SharedPreferencesUtil.getInstance(IndexActivity.this).setIsVip(("1".equals(isvip)));
                    mImageHeadVipIcon.setVisibility(View.VISIBLE);
                    // VIP hides every lock icon. Otherwise each lock follows the same unlock
                    // indexes as checkHeadInfoAndLockStatus.
                    if ("1".equals(isvip)) {
                        mImageHeadVipIcon.setImageResource(R.mipmap.public_icon_vip);
                        mImageAdSuoIconXzfk.setVisibility(View.GONE);
                        mImageAdSuoIconKspp.setVisibility(View.GONE);
                        mImageAdSuoIconMwset.setVisibility(View.GONE);
                        mImageAdSuoIconSljy.setVisibility(View.GONE);
                        mImageAdSuoIconTxsj.setVisibility(View.GONE);
                    } else {
                        mImageHeadVipIcon.setImageResource(R.mipmap.public_icon_novip);

                        if (SharedPreferencesUtil.getInstance(IndexActivity.this).getUnLockStatusByUser(3)) {
                            mImageAdSuoIconXzfk.setVisibility(View.GONE);
                        } else {
                            mImageAdSuoIconXzfk.setVisibility(View.VISIBLE);
                        }

                        if (SharedPreferencesUtil.getInstance(IndexActivity.this).getUnLockStatusByUser(4)) {
                            mImageAdSuoIconKspp.setVisibility(View.GONE);
                        } else {
                            mImageAdSuoIconKspp.setVisibility(View.VISIBLE);
                        }

                        if (SharedPreferencesUtil.getInstance(IndexActivity.this).getUnLockStatusByUser(5)) {
                            mImageAdSuoIconMwset.setVisibility(View.GONE);
                        } else {
                            mImageAdSuoIconMwset.setVisibility(View.VISIBLE);
                        }

                        if (SharedPreferencesUtil.getInstance(IndexActivity.this).getUnLockStatusByUser(2)) {
                            mImageAdSuoIconSljy.setVisibility(View.GONE);
                        } else {
                            mImageAdSuoIconSljy.setVisibility(View.VISIBLE);
                        }

                        if (SharedPreferencesUtil.getInstance(IndexActivity.this).getUnLockStatusByUser(1)) {
                            mImageAdSuoIconTxsj.setVisibility(View.GONE);
                        } else {
                            mImageAdSuoIconTxsj.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(IndexActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                mBooleanIsLoadVipInfo = false;
            }
        });
    }

    /**
     * 获取用户信息
     */
    public void getUserData() {
        // Skips the call while a previous user info request is pending; both callbacks clear the
        // flag.
        if (mBooleanIsLoadUserInfo){
            return;
        }
        mBooleanIsLoadUserInfo= true;
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "getUserInfo");
        HttpUtil.getInstance().postFormRequest(IndexActivity.this, "https://api.example//webservice/account/UserInfo.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                mBooleanIsLoadUserInfo = false;
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                UserInfoBean userInfoBean = mGson.fromJson(result, UserInfoBean.class);
                if (userInfoBean.getStatus() == 0) {
                    String headurl = userInfoBean.getHeadurl();
                    // The avatar changes only when a non-empty URL-encoded head URL comes back;
                    // otherwise the current image stays.
                    if (!TextUtils.isEmpty(headurl)) {
                        GlideUtil.loadCircleBitmap(IndexActivity.this, mImageHead, URLDecoder.decode(headurl));
                    }
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(IndexActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                mBooleanIsLoadUserInfo = false;
            }
        });
    }

    /**
     * 监听返回键
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back needs two presses within 2000 ms to finish the activity. Example: a press at t
        // shows the toast, a press at t+1500 finishes, and one at t+2500 shows the toast again and
        // restarts the window. Because exitTime starts at 0, the first press always shows the
        // toast.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtils.showShortToast(this, "再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // A true result from mAntiShake drops the click before any entry is handled.
        if (mAntiShake.check(v)) {//判断是否多次点击
            return;
        } else if (v.getId() == R.id.iv_czvip) {
            ClickBean czvipClickBean = new ClickBean();
            czvipClickBean.setMethod("czVip");
            ClickUtil.click(IndexActivity.this, czvipClickBean);
        } else if (v.getId() == R.id.fl_head) {
            // Settings gets the current share text, which is the server share_text once a status-0
            // config has replaced the default.
            Intent intentSetting = new Intent(this, SettingActivity.class);
            intentSetting.putExtra("shareinfo", mStringShareInfo);
            startActivity(intentSetting);
        } else if (v.getId() == R.id.ll_xzfk) {
            // Each gated entry is opened directly for a user for whom canUseVip is true, or when
            // the stored unlock flag (3 here) is set. Otherwise a jl rewarded ad plays first.
            if (UserAccountUtil.canUseVip(IndexActivity.this)) {
                Intent intent = new Intent(IndexActivity.this, GameXzfkActivity.class);
                intent.putExtra("tl_num", mIntTLNum_Xzfk);
                intent.putExtra("tl_num_zs", mIntTLNumZS_Xzfk);
                intent.putExtra("tl_reset_day", mIntTLResetDay_Xzfk);
                startActivity(intent);
            } else {
                if (SharedPreferencesUtil.getInstance(IndexActivity.this).getUnLockStatusByUser(3)) {
                    Intent intent = new Intent(IndexActivity.this, GameXzfkActivity.class);
                    intent.putExtra("tl_num", mIntTLNum_Xzfk);
                    intent.putExtra("tl_num_zs", mIntTLNumZS_Xzfk);
                    intent.putExtra("tl_reset_day", mIntTLResetDay_Xzfk);
                    startActivity(intent);
                } else {
                    // On success the flag is stored, so this entry never needs an ad again; the
                    // icon is hidden, the game opens and the play is reported as "js". On failure
                    // the game still opens unless the error is null or its code is -1.
                    AdPlayUtil.getInstance(IndexActivity.this).playJlAd(IndexActivity.this, new AdPlayUtil.AdPlayStatus() {
                        @Override
                        public void playSuccess(AdSuccessBean adSuccessBean) {
                            mImageAdSuoIconXzfk.setVisibility(View.GONE);
                            SharedPreferencesUtil.getInstance(IndexActivity.this).setUnLockStatusByUser(3, true);
                            Intent intent = new Intent(IndexActivity.this, GameXzfkActivity.class);
                            intent.putExtra("tl_num", mIntTLNum_Xzfk);
                            intent.putExtra("tl_num_zs", mIntTLNumZS_Xzfk);
                            intent.putExtra("tl_reset_day", mIntTLResetDay_Xzfk);
                            startActivity(intent);
                            if (adSuccessBean!=null){
                                String codeid = adSuccessBean.getCodeid();
                                String type = adSuccessBean.getType();
                                int clickCnt = adSuccessBean.getClickCnt();
                                GameActionUpLoadUtil.submitAdAction(IndexActivity.this, "js", type, codeid, clickCnt);
                            }
                        }

                        @Override
                        public void playFailed(AdErrorBean adErrorBean) {
                            // An error code of -1 is the one failure that keeps the game closed.
                            if (adErrorBean!=null && adErrorBean.getErrorCode() != -1){
                                Intent intent = new Intent(IndexActivity.this, GameXzfkActivity.class);
                                intent.putExtra("tl_num", mIntTLNum_Xzfk);
                                intent.putExtra("tl_num_zs", mIntTLNumZS_Xzfk);
                                intent.putExtra("tl_reset_day", mIntTLResetDay_Xzfk);
                                startActivity(intent);
                            }
                        }

                        @Override
                        public void playShow(AdShowBean adShowBean) {

                        }
                    });
                }
            }
        } else if (v.getId() == R.id.ll_kspp) {
            // kp follows the same gating as xzfk, using unlock index 4.
            if (UserAccountUtil.canUseVip(IndexActivity.this)) {
                Intent intent = new Intent(IndexActivity.this, GameKsppActivity.class);
                intent.putExtra("tl_num", mIntTLNum_Kspp);
                intent.putExtra("tl_num_zs", mIntTLNumZS_Kspp);
                intent.putExtra("tl_reset_day", mIntTLResetDay_Kspp);
                startActivity(intent);
            } else {
                if (SharedPreferencesUtil.getInstance(IndexActivity.this).getUnLockStatusByUser(4)) {
                    Intent intent = new Intent(IndexActivity.this, GameKsppActivity.class);
                    intent.putExtra("tl_num", mIntTLNum_Kspp);
                    intent.putExtra("tl_num_zs", mIntTLNumZS_Kspp);
                    intent.putExtra("tl_reset_day", mIntTLResetDay_Kspp);
                    startActivity(intent);
                } else {
                    // Same ad flow: success stores unlock 4 and opens the game; failure opens it
                    // unless the code is -1.
                    AdPlayUtil.getInstance(IndexActivity.this).playJlAd(IndexActivity.this, new AdPlayUtil.AdPlayStatus() {
                        @Override
                        public void playSuccess(AdSuccessBean adSuccessBean) {
                            mImageAdSuoIconKspp.setVisibility(View.GONE);
                            SharedPreferencesUtil.getInstance(IndexActivity.this).setUnLockStatusByUser(4, true);
                            Intent intent = new Intent(IndexActivity.this, GameKsppActivity.class);
                            intent.putExtra("tl_num", mIntTLNum_Kspp);
                            intent.putExtra("tl_num_zs", mIntTLNumZS_Kspp);
                            intent.putExtra("tl_reset_day", mIntTLResetDay_Kspp);
                            startActivity(intent);
                            if (adSuccessBean!=null){
                                String codeid = adSuccessBean.getCodeid();
                                String type = adSuccessBean.getType();
                                int clickCnt = adSuccessBean.getClickCnt();
                                GameActionUpLoadUtil.submitAdAction(IndexActivity.this, "js", type, codeid, clickCnt);
                            }
                        }

                        @Override
                        public void playFailed(AdErrorBean adErrorBean) {
                            if (adErrorBean!=null && adErrorBean.getErrorCode() != -1){
                                Intent intent = new Intent(IndexActivity.this, GameKsppActivity.class);
                                intent.putExtra("tl_num", mIntTLNum_Kspp);
                                intent.putExtra("tl_num_zs", mIntTLNumZS_Kspp);
                                intent.putExtra("tl_reset_day", mIntTLResetDay_Kspp);
                                startActivity(intent);
                            }
                        }

                        @Override
                        public void playShow(AdShowBean adShowBean) {

                        }
                    });
                }
            }
        } else if (v.getId() == R.id.ll_szkj) {
            // szkj always opens, with its limits, and has no VIP, unlock or ad check.
            Intent intent = new Intent(IndexActivity.this, GameSZKJActivity.class);
            intent.putExtra("tl_num", mIntTLNum_Szkj);
            intent.putExtra("tl_num_zs", mIntTLNumZS_Szkj);
            intent.putExtra("tl_reset_day", mIntTLResetDay_Szkj);
            startActivity(intent);
        } else if (v.getId() == R.id.ll_mwset) {
            // mwset follows the same gating, using unlock index 5.
            if (UserAccountUtil.canUseVip(IndexActivity.this)) {
                Intent intent = new Intent(IndexActivity.this, GameMwsetActivity.class);
                intent.putExtra("tl_num", mIntTLNum_mwset);
                intent.putExtra("tl_num_zs", mIntTLNumZS_mwset);
                intent.putExtra("tl_reset_day", mIntTLResetDay_mwset);
                startActivity(intent);
            } else {
                if (SharedPreferencesUtil.getInstance(IndexActivity.this).getUnLockStatusByUser(5)) {
                    Intent intent = new Intent(IndexActivity.this, GameMwsetActivity.class);
                    intent.putExtra("tl_num", mIntTLNum_mwset);
                    intent.putExtra("tl_num_zs", mIntTLNumZS_mwset);
                    intent.putExtra("tl_reset_day", mIntTLResetDay_mwset);
                    startActivity(intent);
                } else {
                    // Same ad flow: success stores unlock 5 and reports "js"; failure opens the
                    // game unless the code is -1.
                    AdPlayUtil.getInstance(IndexActivity.this).playJlAd(IndexActivity.this, new AdPlayUtil.AdPlayStatus() {
                        @Override
                        public void playSuccess(AdSuccessBean adSuccessBean) {
                            mImageAdSuoIconMwset.setVisibility(View.GONE);
                            SharedPreferencesUtil.getInstance(IndexActivity.this).setUnLockStatusByUser(5, true);
                            Intent intent = new Intent(IndexActivity.this, GameMwsetActivity.class);
                            intent.putExtra("tl_num", mIntTLNum_mwset);
                            intent.putExtra("tl_num_zs", mIntTLNumZS_mwset);
                            intent.putExtra("tl_reset_day", mIntTLResetDay_mwset);
                            startActivity(intent);
                            if (adSuccessBean!=null){
                                String codeid = adSuccessBean.getCodeid();
                                String type = adSuccessBean.getType();
                                int clickCnt = adSuccessBean.getClickCnt();
                                GameActionUpLoadUtil.submitAdAction(IndexActivity.this, "js", type, codeid, clickCnt);
                            }
                        }

                        @Override
                        public void playFailed(AdErrorBean adErrorBean) {
                            if (adErrorBean!=null && adErrorBean.getErrorCode() != -1){
                                Intent intent = new Intent(IndexActivity.this, GameMwsetActivity.class);
                                intent.putExtra("tl_num", mIntTLNum_mwset);
                                intent.putExtra("tl_num_zs", mIntTLNumZS_mwset);
                                intent.putExtra("tl_reset_day", mIntTLResetDay_mwset);
                                startActivity(intent);
                            }
                        }

                        @Override
                        public void playShow(AdShowBean adShowBean) {

                        }
                    });
                }
            }

        } else if (v.getId() == R.id.ll_sljy) {
            // sljy follows the same gating, using unlock index 2.
            if (UserAccountUtil.canUseVip(IndexActivity.this)) {
                Intent intent = new Intent(IndexActivity.this, GameSLJYActivity.class);
                intent.putExtra("tl_num", mIntTLNum_Sljy);
                intent.putExtra("tl_num_zs", mIntTLNumZS_Sljy);
                intent.putExtra("tl_reset_day", mIntTLResetDay_Sljy);
                startActivity(intent);
            } else {
                if (SharedPreferencesUtil.getInstance(IndexActivity.this).getUnLockStatusByUser(2)) {
                    Intent intent = new Intent(IndexActivity.this, GameSLJYActivity.class);
                    intent.putExtra("tl_num", mIntTLNum_Sljy);
                    intent.putExtra("tl_num_zs", mIntTLNumZS_Sljy);
                    intent.putExtra("tl_reset_day", mIntTLResetDay_Sljy);
                    startActivity(intent);
                } else {
                    // Same ad flow: success stores unlock 2; failure opens the game unless the
                    // code is -1.
                    AdPlayUtil.getInstance(IndexActivity.this).playJlAd(IndexActivity.this, new AdPlayUtil.AdPlayStatus() {
                        @Override
                        public void playSuccess(AdSuccessBean adSuccessBean) {
                            mImageAdSuoIconSljy.setVisibility(View.GONE);
                            SharedPreferencesUtil.getInstance(IndexActivity.this).setUnLockStatusByUser(2, true);
                            Intent intent = new Intent(IndexActivity.this, GameSLJYActivity.class);
                            intent.putExtra("tl_num", mIntTLNum_Sljy);
                            intent.putExtra("tl_num_zs", mIntTLNumZS_Sljy);
                            intent.putExtra("tl_reset_day", mIntTLResetDay_Sljy);
                            startActivity(intent);
                            if (adSuccessBean!=null){
                                String codeid = adSuccessBean.getCodeid();
                                String type = adSuccessBean.getType();
                                int clickCnt = adSuccessBean.getClickCnt();
                                GameActionUpLoadUtil.submitAdAction(IndexActivity.this, "js", type, codeid, clickCnt);
                            }
                        }

                        @Override
                        public void playFailed(AdErrorBean adErrorBean) {
                            if (adErrorBean!=null && adErrorBean.getErrorCode() != -1){
                                Intent intent = new Intent(IndexActivity.this, GameSLJYActivity.class);
                                intent.putExtra("tl_num", mIntTLNum_Sljy);
                                intent.putExtra("tl_num_zs", mIntTLNumZS_Sljy);
                                intent.putExtra("tl_reset_day", mIntTLResetDay_Sljy);
                                startActivity(intent);
                            }
                        }

                        @Override
                        public void playShow(AdShowBean adShowBean) {

                        }
                    });
                }
            }

        } else if (v.getId() == R.id.ll_txsj) {
            // The txsj entry opens GameSSJYActivity with the txsj limits, gated by unlock index 1.
            if (UserAccountUtil.canUseVip(IndexActivity.this)) {
                Intent intent = new Intent(IndexActivity.this, GameSSJYActivity.class);
                intent.putExtra("tl_num", mIntTLNum_txsj);
                intent.putExtra("tl_num_zs", mIntTLNumZS_txsj);
                intent.putExtra("tl_reset_day", mIntTLResetDay_txsj);
                startActivity(intent);
            } else {
                if (SharedPreferencesUtil.getInstance(IndexActivity.this).getUnLockStatusByUser(1)) {
                    Intent intent = new Intent(IndexActivity.this, GameSSJYActivity.class);
                    intent.putExtra("tl_num", mIntTLNum_txsj);
                    intent.putExtra("tl_num_zs", mIntTLNumZS_txsj);
                    intent.putExtra("tl_reset_day", mIntTLResetDay_txsj);
                    startActivity(intent);
                } else {
                    // Same ad flow: success stores unlock 1 and reports "js"; failure opens the
                    // game unless the code is -1.
                    AdPlayUtil.getInstance(IndexActivity.this).playJlAd(IndexActivity.this, new AdPlayUtil.AdPlayStatus() {
                        @Override
                        public void playSuccess(AdSuccessBean adSuccessBean) {
                            mImageAdSuoIconTxsj.setVisibility(View.GONE);
                            SharedPreferencesUtil.getInstance(IndexActivity.this).setUnLockStatusByUser(1, true);
                            Intent intent = new Intent(IndexActivity.this, GameSSJYActivity.class);
                            intent.putExtra("tl_num", mIntTLNum_txsj);
                            intent.putExtra("tl_num_zs", mIntTLNumZS_txsj);
                            intent.putExtra("tl_reset_day", mIntTLResetDay_txsj);
                            startActivity(intent);
                            if (adSuccessBean!=null){
                                String codeid = adSuccessBean.getCodeid();
                                String type = adSuccessBean.getType();
                                int clickCnt = adSuccessBean.getClickCnt();
                                GameActionUpLoadUtil.submitAdAction(IndexActivity.this, "js", type, codeid, clickCnt);
                            }
                        }

                        @Override
                        public void playFailed(AdErrorBean adErrorBean) {
                            if (adErrorBean!=null && adErrorBean.getErrorCode() != -1){
                                Intent intent = new Intent(IndexActivity.this, GameSSJYActivity.class);
                                intent.putExtra("tl_num", mIntTLNum_txsj);
                                intent.putExtra("tl_num_zs", mIntTLNumZS_txsj);
                                intent.putExtra("tl_reset_day", mIntTLResetDay_txsj);
                                startActivity(intent);
                            }
                        }

                        @Override
                        public void playShow(AdShowBean adShowBean) {

                        }
                    });
                }
            }
        }
    }

    /**
     * If the config never reached status 0, the observer was never added and the removal has no
     * effect.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The observer was added to the process lifecycle, which outlives this activity.
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only an intent whose "type" extra is "login" opens the WeChat login overlay; other
        // intents are ignored.
        if (intent == null) {
            return;
        }
        String type = intent.getStringExtra("type");
        if ("login".equals(type)) {
            showLogin();
        }
    }

    /**
     * 登录
     */
    private void showLogin() {
        // Returns at once if the overlay is already visible, so the listeners below are bound only
        // when it opens.
        FrameLayout flWxloginPage = (FrameLayout) findViewById(R.id.fl_wx_login_page);
        if (flWxloginPage.getVisibility() == View.VISIBLE){
            return;
        }
        flWxloginPage.setVisibility(View.VISIBLE);
        ImageView ivCheck = (ImageView) findViewById(R.id.iv_check_box_login);
        // The agreement checkbox starts unchecked each time the overlay opens. Its tag holds the
        // Boolean that the login button reads.
        ivCheck.setImageResource(R.mipmap.mine_btn_unselect);
        ivCheck.setTag(false);
        ivCheck.setOnClickListener(new View.OnClickListener() {
            // The listener keeps its own flag and mirrors it into the tag on each tap. It starts
            // false, matching the tag set just above.
            boolean check=false;
            @Override
            public void onClick(View view) {
                if (check){
                    ivCheck.setImageResource(R.mipmap.mine_btn_unselect);
                }else if(check ==false){
                    ivCheck.setImageResource(R.mipmap.mine_btn_selected);
                }
                check=(!check);
                ivCheck.setTag(check);
            }
        });
        TextView tvYinsi = (TextView) findViewById(R.id.tv_yinsi_login);
        tvYinsi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ClickBean clickBean = new ClickBean();
                    JSONObject jsonObjectCon = new JSONObject();
                    clickBean.setMethod("WebViewWithoutParams");
                    // The privacy and user agreement pages are bundled assets, opened through
                    // ClickUtil with "WebViewWithoutParams".
                    jsonObjectCon.put("url","file:///android_asset/yinsizhengce.html");
                    clickBean.setConfig(jsonObjectCon.toString());
                    ClickUtil.click(IndexActivity.this, clickBean);
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }
            }
        });
        TextView tvXieyi = (TextView) findViewById(R.id.tv_xieyi_login);
        tvXieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ClickBean clickBean = new ClickBean();
                    JSONObject jsonObjectCon = new JSONObject();
                    clickBean.setMethod("WebViewWithoutParams");
                    jsonObjectCon.put("url","file:///android_asset/yonghuxieyi.html");
                    clickBean.setConfig(jsonObjectCon.toString());
                    ClickUtil.click(IndexActivity.this, clickBean);
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }
            }
        });
        TextView tvWxLogin = (TextView) findViewById(R.id.tv_login_index);
        tvWxLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a ticked checkbox only a toast appears and no login request is sent.
                if ((boolean)ivCheck.getTag() ==false){
                    ToastUtils.showShortToast(IndexActivity.this, "请先勾选同意用户协议与隐私政策");
                    return;
                }
                // The WeChat package must be installed. The SDK's isWXAppInstalled check below
                // repeats this test after registration.
                if (!ApkFile.isAPKinstall(IndexActivity.this, "com.tencent.mm")) {
                    ToastUtils.showShortToast(IndexActivity.this, "您的设备未安装微信客户端");
                    return;
                }

                // The callback is stored before the auth request goes out, so whoever handles the
                // result can fetch it through getiOnWxLoginOrBind. It closes the overlay and then
                // either runs loadUser or calls onResume directly, which refreshes the head and
                // lock state.
                setiOnWxLoginOrBind(new IOnWxLoginOrBind() {
                    @Override
                    public void onBindOrLoginResult(UserAccountBean userAccountBean) {
                        flWxloginPage.setVisibility(View.GONE);
                        if (!mBoolenLoadSuccess){
                            loadUser();
                        }else {
                            onResume();
                        }
                    }
                });
                // Creates the WeChat API with the app id and registers it, then sends a SendAuth
                // request with scope snsapi_userinfo.
                IWXAPI api = WXAPIFactory.createWXAPI(IndexActivity.this, "YOUR_WX_APP_ID", false);
                api.registerApp("YOUR_WX_APP_ID");
                if (!api.isWXAppInstalled()) {
                    ToastUtils.showShortToast(IndexActivity.this, "您的设备未安装微信客户端");
                    return;
                }
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                // The state value is sent with the request and returned with the auth response.
                req.state = "wechat_sdk_login";//用于保持请求和回调的状态，授权请求或原样带回
                api.sendReq(req);
            }
        });
    }

    /**
     * Reports whether the WeChat login overlay is currently visible, looking the view up on every
     * call.
     */
    public boolean isShowLogin() {
        FrameLayout flWxloginPage = (FrameLayout) findViewById(R.id.fl_wx_login_page);
        return flWxloginPage.getVisibility() == View.VISIBLE;
    }

    /**
     * Returns the callback stored by the login button, or null if the button has not been tapped.
     */
    public IOnWxLoginOrBind getiOnWxLoginOrBind() {
        return iOnWxLoginOrBind;
    }

    public void setiOnWxLoginOrBind(IOnWxLoginOrBind iOnWxLoginOrBind) {
        this.iOnWxLoginOrBind = iOnWxLoginOrBind;
    }

    /**
     * Returns whatever was last passed to setiOnPaySuccess, or null.
     */
    public IOnPaySuccess getiOnPaySuccess() {
        return iOnPaySuccess;
    }

    public void setiOnPaySuccess(IOnPaySuccess iOnPaySuccess) {
        this.iOnPaySuccess = iOnPaySuccess;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without a data intent are ignored.
        if (data == null){
            return;
        }
        if (1 == requestCode && -1 == resultCode) {
            data.getBooleanExtra("paysuccess", false);
        }
    }

}
