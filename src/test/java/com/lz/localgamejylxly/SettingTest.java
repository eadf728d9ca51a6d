/*
 * Robolectric tests of the Settings screen and the pages it opens: WeChat login and logout, share,
 * account cancellation, about, feedback and the agreement pages. Each test opens Settings from the
 * main page's head icon. It keeps the main page and the Settings controller in fields, so later
 * steps can click on the main page or cycle Settings through pause and resume. Other screens are
 * built from recorded intents, and results are handed back with receiveResult instead of finishing
 * real activities. The server holds requests from every test in the run, so sent keeps only those
 * from the current user.
 */
package com.lz.localgamejylxly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.lz.localgamejylxly.Play.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.lz.localgamejylxly.activity.AboutUsActivity;
import com.lz.localgamejylxly.activity.AccountActivity;
import com.lz.localgamejylxly.activity.ActivityShare;
import com.lz.localgamejylxly.activity.CzVipActivity;
import com.lz.localgamejylxly.activity.FanKuiActivity;
import com.lz.localgamejylxly.activity.IndexActivity;
import com.lz.localgamejylxly.activity.SettingActivity;
import com.lz.localgamejylxly.activity.WebViewActivity;
import com.lz.localgamejylxly.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamejylxly.wxapi.WXEntryActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class SettingTest {

    @Rule
    public AppRule app = new AppRule();

    /**
     * Kept so agreementPages can reach the VIP page from the main page after using Settings.
     */
    private IndexActivity index;
    /**
     * Kept so accountCancelRefused can drive Settings through pause and resume.
     */
    private ActivityController<SettingActivity> settingController;

    private SettingActivity openSettings() {
        index = AppRule.launchToMainPage();
        index.findViewById(R.id.fl_head).performClick();
        // Built here rather than through next so that the controller itself stays available.
        Intent intent = shadowOf(index).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        settingController = Robolectric.buildActivity(SettingActivity.class, intent).setup();
        return settingController.get();
    }

    /** Width of the shown head picture: 96 the no-login art, 32 the server's avatar. */
    private static int headWidth(SettingActivity setting) {
        // getCurrent reaches the drawable actually shown when the view holds a container drawable.
        // No drawable, or one that is not a Glide bitmap, counts as 0, so callers keep waiting.
        Drawable head = ((ImageView) setting.findViewById(R.id.iv_head)).getDrawable();
        return head != null && head.getCurrent() instanceof GlideBitmapDrawable
                ? ((GlideBitmapDrawable) head.getCurrent()).getBitmap().getWidth() : 0;
    }

    /** Ticks the agreement, taps login and lets the WeChat answer come back. */
    private void logIn(SettingActivity setting) {
        // Without WeChat installed the app refuses with a toast, as loginRefusals shows.
        AppRule.installWeChat();
        tap(setting, R.id.iv_check_box);
        tap(setting, R.id.tv_login);
        // Building WXEntryActivity from the started intent delivers the WeChat answer. The
        // nickname becomes "微信用户" plus the stored user id only once the server has replied, so the
        // test waits for it.
        next(setting, WXEntryActivity.class);
        String userid = SharedPreferencesUtil.getInstance(setting).getUserid();
        assertTrue(AppRule.idleUntil(() -> text(setting, R.id.tv_nickname).equals("微信用户" + userid)));
    }

    // job 13: WeChat login shows nickname, avatar and VIP text; logout clears them
    @Test
    public void loginAndLogoutFromSettings() {
        SettingActivity setting = openSettings();
        // The default art must load before login.
        assertTrue(AppRule.idleUntil(() -> headWidth(setting) == 96));
        assertEquals("立即登录", text(setting, R.id.tv_login));
        assertEquals(View.VISIBLE, setting.findViewById(R.id.tv_not_login).getVisibility());

        // VIP is set on the server for this user before login, so the login reply brings VIP state
        // and an expiry date.
        AppRule.server.setVip(SharedPreferencesUtil.getInstance(setting).getUserid(), true);
        logIn(setting);
        assertTrue(SharedPreferencesUtil.getInstance(setting).getIsWxLogin());
        assertEquals("退出登录", text(setting, R.id.tv_login));
        assertEquals(View.VISIBLE, setting.findViewById(R.id.tv_nickname).getVisibility());
        assertEquals(View.VISIBLE, setting.findViewById(R.id.ll_my_info).getVisibility());
        assertTrue("server avatar shown", AppRule.idleUntil(() -> headWidth(setting) == 32));
        // The expiry comes from the server, so only the date's shape is checked.
        assertTrue(AppRule.idleUntil(() -> text(setting, R.id.tv_vip_info).matches("VIP到期时间：\\d{4}-\\d{2}-\\d{2}")));
        assertEquals(View.GONE, setting.findViewById(R.id.tv_sj_text).getVisibility());
        assertTrue(SharedPreferencesUtil.getInstance(setting).getIsVip());

        // While logged in, the same button logs out.
        tap(setting, R.id.tv_login);
        assertFalse(SharedPreferencesUtil.getInstance(setting).getIsWxLogin());
        assertEquals("立即登录", text(setting, R.id.tv_login));
        assertEquals("尊享更多专属权益", text(setting, R.id.tv_vip_info));
        assertEquals(View.VISIBLE, setting.findViewById(R.id.tv_sj_text).getVisibility());
        // The nickname keeps its space (INVISIBLE), while the info row is removed (GONE).
        assertEquals(View.INVISIBLE, setting.findViewById(R.id.tv_nickname).getVisibility());
        assertEquals(View.GONE, setting.findViewById(R.id.ll_my_info).getVisibility());
        assertTrue(AppRule.idleUntil(() -> headWidth(setting) == 96));
    }

    // login needs the tick and WeChat; a WeChat answer the server refuses shows its message and logs nobody in
    @Test
    public void loginRefusals() {
        SettingActivity setting = openSettings();
        // The agreement tick is checked before WeChat's presence, so without the tick the toast is
        // about the agreement.
        tap(setting, R.id.tv_login);
        assertEquals("请先勾选同意用户协议与隐私政策", ShadowToast.getTextOfLatestToast());
        tap(setting, R.id.iv_check_box);
        tap(setting, R.id.tv_login);
        assertEquals("您的设备未安装微信客户端", ShadowToast.getTextOfLatestToast());
        // With no WeChat, nothing is started.
        assertNull(shadowOf(setting).getNextStartedActivity());

        AppRule.installWeChat();
        tap(setting, R.id.tv_login);
        Intent answer = shadowOf(setting).getNextStartedActivity();
        // Delivering this answer logs the user in, and the activity then finishes.
        WXEntryActivity first = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        assertTrue(AppRule.idleUntil(first::isFinishing));
        // While logged in, this tap logs out, so the second delivery below starts from a
        // logged-out state.
        tap(setting, R.id.tv_login);
        assertFalse(SharedPreferencesUtil.getInstance(setting).getIsWxLogin());

        // the same code a second time is refused by the server
        WXEntryActivity again = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        assertTrue(AppRule.idleUntil(again::isFinishing));
        assertEquals("微信授权已失效，请重试", ShadowToast.getTextOfLatestToast());
        assertFalse(SharedPreferencesUtil.getInstance(setting).getIsWxLogin());
        assertEquals("立即登录", text(setting, R.id.tv_login));
    }

    // job 14: share sends the share text from the app config
    @Test
    public void shareSendsShareText() {
        SettingActivity setting = openSettings();
        tap(setting, R.id.iv_share);
        ActivityShare share = next(setting, ActivityShare.class);
        tap(share, R.id.tv_share_send);
        // The share page hands off to a system chooser, and the ACTION_SEND intent sits inside the
        // chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("每天几分钟，一起来锻炼记忆力吧！", send.getStringExtra(Intent.EXTRA_TEXT));
        // The share page closes itself once it has sent.
        assertTrue(share.isFinishing());
    }

    // job 15: account cancel returns zhuxiao_status=true and Settings logs out
    @Test
    public void accountCancelLogsOut() {
        SettingActivity setting = openSettings();
        logIn(setting);
        tap(setting, R.id.ll_my_info);
        // The account page is started for a result with request code 0.
        ShadowActivity.IntentForResult forResult = shadowOf(setting).getNextStartedActivityForResult();
        assertEquals(0, forResult.requestCode);
        // The same start is also in the plain started queue; draining it keeps it from confusing
        // later reads.
        shadowOf(setting).getNextStartedActivity();
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class, forResult.intent).setup().get();
        tap(account, R.id.tv_zhuxiao);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog sends the cancel request, and the page finishes only after the
        // server answers.
        assertTrue(AppRule.idleUntil(account::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(account).getResultCode());
        assertTrue(shadowOf(account).getResultIntent().getBooleanExtra("zhuxiao_status", false));

        // Passing the account page's own result code and intent to Settings is how Settings learns
        // of the cancellation here.
        shadowOf(setting).receiveResult(forResult.intent, shadowOf(account).getResultCode(), shadowOf(account).getResultIntent());
        assertFalse(SharedPreferencesUtil.getInstance(setting).getIsWxLogin());
        assertEquals("立即登录", text(setting, R.id.tv_login));
        // Exactly one cancel request from this user reached the server.
        assertEquals(1, sent("UserCancel.ashx").size());
    }

    // the account page opens only while logged in; a cancel the server refuses (not a WeChat user) asks for login
    @Test
    public void accountCancelRefused() {
        SettingActivity setting = openSettings();
        tap(setting, R.id.ll_my_info);
        // While logged out, the tap starts nothing.
        assertNull(shadowOf(setting).getNextStartedActivity());

        // logged in on this phone, but no longer a WeChat user on the server
        SharedPreferencesUtil.getInstance(setting).setIsWxLogin(true);
        // Cycling Settings through pause and resume lets it pick up the flag written straight into
        // preferences, so the next tap opens the account page.
        settingController.pause().resume();
        tap(setting, R.id.ll_my_info);
        AccountActivity account = next(setting, AccountActivity.class);
        tap(account, R.id.tv_zhuxiao);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The refusal arrives after the server answers, so the toast is awaited rather than read
        // at once.
        assertTrue(AppRule.idleUntil(() -> "请先登录微信".equals(ShadowToast.getTextOfLatestToast())));
        Intent login = shadowOf(account).getNextStartedActivity();
        assertNotNull("main page not brought forward", login);
        assertEquals(IndexActivity.class.getName(), login.getComponent().getClassName());
        // The main page is started with type "login", and the account page stays open.
        assertEquals("login", login.getStringExtra("type"));
        assertFalse(account.isFinishing());
    }

    // job 16: about shows the app name and version
    @Test
    public void aboutShowsNameAndVersion() {
        SettingActivity setting = openSettings();
        tap(setting, R.id.ll_about_us);
        AboutUsActivity about = next(setting, AboutUsActivity.class);
        assertEquals("记忆力训练", text(about, R.id.tv_app_name));
        assertEquals("版本号：1.0", text(about, R.id.tv_version));
    }

    // job 17: feedback refuses an empty text and sends a typed one
    @Test
    public void feedbackSent() {
        SettingActivity setting = openSettings();
        tap(setting, R.id.ll_yijianfankui);
        FanKuiActivity fankui = next(setting, FanKuiActivity.class);
        ((EditText) fankui.findViewById(R.id.et_fankui)).setText("   ");
        // Text that is only whitespace counts as empty: the toast shows and nothing reaches the
        // server.
        tap(fankui, R.id.tv_fankui_send);
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertTrue(sent("feedback.ashx").isEmpty());

        ((EditText) fankui.findViewById(R.id.et_fankui)).setText("希望多出几个游戏");
        tap(fankui, R.id.tv_fankui_send);
        // On success the page closes once the server answers, with a success toast.
        assertTrue(AppRule.idleUntil(fankui::isFinishing));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        List<Map<String, String>> sent = sent("feedback.ashx");
        assertEquals(1, sent.size());
        assertEquals("希望多出几个游戏", sent.get(0).get("content"));
    }

    // job 18: the asset agreement pages from Settings, the VIP agreement with the user's parameters
    @Test
    public void agreementPages() throws Exception {
        SettingActivity setting = openSettings();
        // Each pair is a view id and an index into pages and titles; two views lead to each page.
        int[][] links = {{R.id.ll_yinsizhengce, 0}, {R.id.tv_yinsi, 0}, {R.id.ll_yonghuxieyi, 1}, {R.id.tv_xieyi, 1}};
        String[] pages = {"yinsizhengce.html", "yonghuxieyi.html"};
        String[] titles = {"<title>隐私政策</title>", "<title>用户协议</title>"};
        for (int[] link : links) {
            tap(setting, link[0]);
            WebViewActivity page = next(setting, WebViewActivity.class);
            WebView webView = page.findViewById(R.id.wv_content);
            // Pages load from the APK's assets, and the file is also opened below to prove it
            // exists and carries the expected title.
            assertEquals("file:///android_asset/" + pages[link[1]], shadowOf(webView).getLastLoadedUrl());
            try (InputStream in = page.getAssets().open(pages[link[1]])) {
                // The \A delimiter makes Scanner return the whole stream as one token.
                assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains(titles[link[1]]));
            }
        }

        // Uses the main page saved by openSettings, since the VIP page is reached from there.
        index.findViewById(R.id.iv_czvip).performClick();
        CzVipActivity czVip = next(index, CzVipActivity.class);
        tap(czVip, R.id.tv_huiyuanxieyi_confirm);
        WebViewActivity vipPage = next(czVip, WebViewActivity.class);
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(czVip);
        // The VIP agreement address carries the user id and token read from preferences, so it
        // differs for each user.
        assertEquals("https://app.vipdemo.example//miniapp/com/page/vip_fwxy.aspx?userid=" + sp.getUserid() + "&token=" + sp.getToken(),
                shadowOf((WebView) vipPage.findViewById(R.id.wv_content)).getLastLoadedUrl());
    }

    /** What the server received from this test's user (the server lives for the whole run). */
    private static List<Map<String, String>> sent(String path) {
        // The server keeps every test's requests for the whole run, so only forms whose userid
        // matches the current one are returned, in the order the server holds them.
        String userid = SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).getUserid();
        List<Map<String, String>> mine = new ArrayList<>();
        for (Map<String, String> form : AppRule.server.requests(path)) {
            if (userid.equals(form.get("userid"))) {
                mine.add(form);
            }
        }
        return mine;
    }
}
