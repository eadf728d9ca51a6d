package com.lz.localgamejylxly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.lz.localgamejylxly.Play.next;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lz.localgamejylxly.activity.CzVipActivity;
import com.lz.localgamejylxly.activity.GameMwsetActivity;
import com.lz.localgamejylxly.activity.IndexActivity;
import com.lz.localgamejylxly.activity.SettingActivity;
import com.lz.localgamejylxly.bean.VipWaresBean;
import com.lz.localgamejylxly.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamejylxly.wxapi.WXEntryActivity;
import com.lz.localgamejylxly.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class VipTest {

    @Rule
    public AppRule app = new AppRule();

    private ActivityController<IndexActivity> controller;
    private IndexActivity index;

    /** The crown icon on the main page, until the wares are shown. */
    private CzVipActivity openCzVip() {
        controller = AppRule.launchIndex();
        index = controller.get();
        index.findViewById(R.id.iv_czvip).performClick();
        ShadowActivity.IntentForResult forResult = shadowOf(index).getNextStartedActivityForResult();
        assertEquals(CzVipActivity.class.getName(), forResult.intent.getComponent().getClassName());
        assertEquals(1, forResult.requestCode);
        shadowOf(index).getNextStartedActivity();
        CzVipActivity czVip = Robolectric.buildActivity(CzVipActivity.class, forResult.intent).setup().get();
        assertTrue(AppRule.idleUntil(() -> "年度会员".equals(text(czVip, R.id.tv_name_cz3))));
        return czVip;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    /** Logs in through the float that buying shows to a user not logged in. */
    private void logInThroughFloat(CzVipActivity czVip) {
        tap(czVip, R.id.ll_lijikaitong);
        FrameLayout float_ = czVip.findViewById(R.id.fl_float);
        assertEquals(View.VISIBLE, float_.getVisibility());
        tap(float_.findViewById(R.id.iv_float_check_box));
        tap(float_.findViewById(R.id.tv_float_wx_login));
        next(czVip, WXEntryActivity.class);
        assertTrue(AppRule.idleUntil(() -> float_.getVisibility() == View.GONE));
        assertTrue(SharedPreferencesUtil.getInstance(czVip).getIsWxLogin());
    }

    /** Buys the selected ware: tick, buy, confirm in the float. */
    private void buySelected(CzVipActivity czVip) {
        tap(czVip, R.id.fl_check_box);
        tap(czVip, R.id.ll_lijikaitong);
        tap(czVip.findViewById(R.id.fl_float).findViewById(R.id.tv_float_pay_confirm));
    }

    // job 20: wares, login float, confirm float, order sent to WeChat pay; paid makes the user VIP
    // on the server too, so the main page's refresh keeps every game open and Settings shows the term
    @Test
    public void buyVip() {
        AppRule.installWeChat();
        CzVipActivity czVip = openCzVip();
        assertEquals("月度会员", text(czVip, R.id.tv_name_cz1));
        assertEquals("45", text(czVip, R.id.tv_price_cz2));
        assertEquals("¥ 360", text(czVip, R.id.tv_old_price_cz3));
        assertEquals("超值", text(czVip, R.id.tv_des_cz2));

        logInThroughFloat(czVip);
        tap(czVip, R.id.fl_cz3);
        tap(czVip, R.id.fl_check_box);
        tap(czVip, R.id.ll_lijikaitong);
        View float_ = czVip.findViewById(R.id.fl_float);
        assertEquals("年度会员", text(float_, R.id.tv_float_pay_name));
        assertEquals("¥ 128", text(float_, R.id.tv_float_pay_price));
        WXAPIFactory.setNextPayPaid(true);
        tap(float_.findViewById(R.id.tv_float_pay_confirm));

        assertTrue(AppRule.idleUntil(() -> !sent("createOrder.ashx").isEmpty()));
        assertEquals("3", sent("createOrder.ashx").get(0).get("waresid"));
        WXPayEntryActivity pay = awaitPay(czVip);
        assertTrue(pay.isFinishing());
        assertTrue(czVip.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(czVip).getResultCode());
        assertTrue(shadowOf(czVip).getResultIntent().getBooleanExtra("paysuccess", false));
        assertTrue(SharedPreferencesUtil.getInstance(czVip).getIsVip());
        assertEquals("VIP升级成功，已开启无限畅玩", ShadowToast.getTextOfLatestToast());

        // back on the main page, the refresh asks the server: every lock is gone and a locked game opens without an ad
        controller.pause().resume();
        assertTrue(AppRule.idleUntil(() -> index.findViewById(R.id.iv_suo_mwset).getVisibility() == View.GONE));
        for (int lock : new int[]{R.id.iv_suo_xzfk, R.id.iv_suo_kspp, R.id.iv_suo_sljy, R.id.iv_suo_txsj}) {
            assertEquals(View.GONE, index.findViewById(lock).getVisibility());
        }
        assertTrue(SharedPreferencesUtil.getInstance(index).getIsVip());
        Play.idle(600);
        index.findViewById(R.id.ll_mwset).performClick();
        Intent started = shadowOf(index).getNextStartedActivity();
        assertEquals(GameMwsetActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(3, started.getIntExtra("tl_num", -1));
        assertEquals(2, started.getIntExtra("tl_num_zs", -1));
        assertFalse(SharedPreferencesUtil.getInstance(index).getUnLockStatusByUser(5));

        Calendar yearOn = Calendar.getInstance();
        yearOn.add(Calendar.YEAR, 1);
        String expire = "VIP到期时间：" + new SimpleDateFormat("yyyy-MM-dd").format(yearOn.getTime());
        index.findViewById(R.id.fl_head).performClick();
        SettingActivity setting = next(index, SettingActivity.class);
        assertTrue(AppRule.idleUntil(() -> expire.equals(text(setting, R.id.tv_vip_info))));
    }

    private WXPayEntryActivity awaitPay(CzVipActivity czVip) {
        Intent[] started = new Intent[1];
        assertTrue(AppRule.idleUntil(() -> (started[0] = shadowOf(czVip).getNextStartedActivity()) != null));
        assertEquals(WXPayEntryActivity.class.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(WXPayEntryActivity.class, started[0]).setup().get();
    }

    // an unpaid answer leaves the user without VIP, on the server too, and the screen open
    @Test
    public void unpaidIsNotVip() throws Exception {
        AppRule.installWeChat();
        CzVipActivity czVip = openCzVip();
        logInThroughFloat(czVip);
        tap(czVip, R.id.fl_cz3);
        buySelected(czVip);
        WXPayEntryActivity pay = awaitPay(czVip);
        assertTrue(pay.isFinishing());
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        assertFalse(czVip.isFinishing());
        assertFalse(SharedPreferencesUtil.getInstance(czVip).getIsVip());
        assertEquals("3", sent("createOrder.ashx").get(0).get("waresid"));

        int asked = sent("vip.ashx").size();
        controller.pause().resume();
        assertTrue(AppRule.idleUntil(() -> sent("vip.ashx").size() > asked));
        settle();
        assertFalse(SharedPreferencesUtil.getInstance(index).getIsVip());
        assertEquals(View.VISIBLE, index.findViewById(R.id.iv_suo_mwset).getVisibility());
    }

    // login float needs its tick; with show_pay_confirm "1" buying needs the tick; cancel buys nothing;
    // a ware that can't be bought shows its message
    @Test
    public void buyRules() throws Exception {
        AppRule.installWeChat();
        CzVipActivity czVip = openCzVip();
        tap(czVip, R.id.ll_lijikaitong);
        View float_ = czVip.findViewById(R.id.fl_float);
        tap(float_.findViewById(R.id.tv_float_wx_login));
        assertEquals("请先勾选同意用户协议与隐私政策", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(czVip).getNextStartedActivity());
        tap(float_.findViewById(R.id.tv_float_login_cancel));
        assertEquals(View.GONE, float_.getVisibility());

        logInThroughFloat(czVip);
        assertEquals(View.VISIBLE, czVip.findViewById(R.id.ll_need_confirm_area).getVisibility());
        assertEquals(View.GONE, czVip.findViewById(R.id.ll_not_confirm_area).getVisibility());
        tap(czVip, R.id.ll_lijikaitong);
        assertEquals("请先同意会员服务协议", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, float_.getVisibility());

        // cancel in the confirm float creates no order
        tap(czVip, R.id.fl_check_box);
        tap(czVip, R.id.ll_lijikaitong);
        tap(float_.findViewById(R.id.tv_float_pay_cancel));
        assertEquals(View.GONE, float_.getVisibility());

        List<VipWaresBean.ItemsBean> wares = field(czVip, "mListWares");
        setField(wares.get(0), "canbuy", "0");
        setField(wares.get(0), "buymsg", "%E4%BB%8A%E6%97%A5%E5%B7%B2%E5%94%AE%E7%BD%84");
        tap(czVip, R.id.ll_lijikaitong);
        assertEquals("今日已售罄", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, float_.getVisibility());
        settle();
        assertTrue(sent("createOrder.ashx").isEmpty());
    }

    // without the confirm setting, buying goes straight to the order
    @Test
    public void noConfirmFloatWithoutSetting() throws Exception {
        AppRule.installWeChat();
        index = AppRule.launchToMainPage();
        setField(index, "mStringShow_pay_confirm", "0");
        index.findViewById(R.id.iv_czvip).performClick();
        CzVipActivity czVip = next(index, CzVipActivity.class);
        assertTrue(AppRule.idleUntil(() -> "年度会员".equals(text(czVip, R.id.tv_name_cz3))));
        assertEquals(View.GONE, czVip.findViewById(R.id.ll_need_confirm_area).getVisibility());
        assertEquals(View.VISIBLE, czVip.findViewById(R.id.ll_not_confirm_area).getVisibility());
        logInThroughFloat(czVip);
        tap(czVip, R.id.fl_cz3);
        tap(czVip, R.id.ll_lijikaitong);
        assertEquals(View.GONE, czVip.findViewById(R.id.fl_float).getVisibility());
        awaitPay(czVip);
        assertEquals("3", sent("createOrder.ashx").get(0).get("waresid"));
    }

    // an order for a user who is no longer a WeChat user on the server shows its message and asks for login
    @Test
    public void createOrderRefused() {
        AppRule.installWeChat();
        index = AppRule.launchToMainPage();
        SharedPreferencesUtil.getInstance(index).setIsWxLogin(true);
        index.findViewById(R.id.iv_czvip).performClick();
        CzVipActivity czVip = next(index, CzVipActivity.class);
        assertTrue(AppRule.idleUntil(() -> "年度会员".equals(text(czVip, R.id.tv_name_cz3))));
        buySelected(czVip);
        assertTrue(AppRule.idleUntil(() -> "请先登录微信".equals(ShadowToast.getTextOfLatestToast())));
        Intent login = shadowOf(czVip).getNextStartedActivity();
        assertNotNull("main page not brought forward", login);
        assertEquals(IndexActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("login", login.getStringExtra("type"));
        assertNull(shadowOf(czVip).getNextStartedActivity());
        assertFalse(czVip.isFinishing());
    }

    // customer service opens WeChat, or says it is missing
    @Test
    public void customerServiceOpensWeChat() {
        CzVipActivity czVip = openCzVip();
        tap(czVip, R.id.iv_kefu);
        assertEquals("您的设备未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(czVip).getNextStartedActivity());

        AppRule.installWeChat();
        tap(czVip, R.id.iv_kefu);
        Intent wechat = shadowOf(czVip).getNextStartedActivity();
        assertNotNull("WeChat not opened", wechat);
        assertEquals("com.tencent.mm", wechat.getComponent().getPackageName());
        assertEquals(Intent.ACTION_MAIN, wechat.getAction());
    }

    /** Gives a request that should not have been sent time to arrive. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object target, String name) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(target);
    }

    private static void setField(Object target, String name, Object value) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }

    /** What the server received from this test's user (the server lives for the whole run). */
    private static List<Map<String, String>> sent(String path) {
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
