/*
 * Launches the main activity under Robolectric against the local server held by AppRule and checks
 * both the screens and the form requests the app sends. count and last read how many requests
 * reached a path and the fields of the latest one. Because requests pile up within a test, tests
 * take a count before acting and compare afterwards. tap and later run the main looper after a
 * click so posted work finishes before assertions. AppRule.idleUntil waits for a condition; given
 * a condition of false, it only runs the looper for its full wait.
 */
package com.lz.localgamejylxly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.lz.localgamejylxly.activity.AboutUsActivity;
import com.lz.localgamejylxly.activity.GameKsppActivity;
import com.lz.localgamejylxly.activity.GameSZKJActivity;
import com.lz.localgamejylxly.activity.GameXzfkActivity;
import com.lz.localgamejylxly.activity.IndexActivity;
import com.lz.localgamejylxly.activity.SplashActivity;
import com.lz.localgamejylxly.activity.WebViewActivity;
import com.lz.localgamejylxly.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamejylxly.wxapi.WXEntryActivity;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;
import com.lz.lzadutis.utils.CacheUtis.LzAdAndOcpcSharedPreferencesUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;

/** Jobs 1-6, 21, 22: the launcher, its main page, the opening ad, WeChat login and the version check. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class IndexTest {

    @Rule
    public AppRule app = new AppRule();

    private static SharedPreferencesUtil prefs() {
        return SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Returns how many requests the server recorded for a path, so a test compares before and
     * after rather than against a fixed number.
     */
    private static int count(String path) {
        return AppRule.server.requests(path).size();
    }

    private static Map<String, String> last(String path) {
        List<Map<String, String>> forms = AppRule.server.requests(path);
        // Returns the fields of the newest request to the path; with none recorded, get(-1)
        // throws.
        return forms.get(forms.size() - 1);
    }

    private static void tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Runs the main looper after the click so anything the handler posts has happened before
        // the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void later() {
        // Gives 600 ms for delayed state changes to settle before the next tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void firstLaunchAgreesRegistersAndShowsMainPageThenSecondLaunchAutoLogsIn() {
        // Baselines taken before launch; the config must not be fetched while the privacy dialog
        // is still open.
        int configs = count("appConfig.ashx");
        int kp1 = count("adAction.ashx");
        ActivityController<IndexActivity> first = Robolectric.buildActivity(IndexActivity.class).setup();
        IndexActivity index = first.get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(configs, count("appConfig.ashx"));
        tap(dialog, R.id.tv_dialog_agree);

        // Agreeing must lead to the splash closing, a user id being stored and the scene config
        // being requested; all three are waited for together.
        assertTrue(AppRule.idleUntil(() -> index.findViewById(R.id.ll_splashad).getVisibility() == View.GONE
                && prefs().getUserid().length() > 0 && count("sceneConfig.ashx") > 0));
        assertTrue(prefs().getHasShowysxy());
        // Agreeing triggers exactly one config request.
        assertEquals(configs + 1, count("appConfig.ashx"));
        assertTrue(LzAdAndOcpcSharedPreferencesUtil.getInstance(index).getAdShowConfig().contains("\"jl\""));
        // the opening ad was shown in the splash and reported with the csj kp id of the config
        assertEquals("kp1", AppRule.server.requests("adAction.ashx").get(kp1).get("adaction"));
        // Index kp1 is the first ad report sent after launch, because kp1 held the count taken
        // before launch.
        assertEquals("887100001", AppRule.server.requests("adAction.ashx").get(kp1).get("codeid"));
        assertEquals(View.VISIBLE, index.findViewById(R.id.ll_main_page).getVisibility());
        // All five listed games start locked; 数字空间 is not among them.
        for (int id : new int[]{R.id.iv_suo_xzfk, R.id.iv_suo_kspp, R.id.iv_suo_mwset, R.id.iv_suo_sljy, R.id.iv_suo_txsj}) {
            assertEquals(View.VISIBLE, index.findViewById(id).getVisibility());
        }
        assertTrue(AppRule.shownTexts(index).containsAll(List.of("数字空间", "旋转方块", "快速匹配", "盲玩舒尔特", "数量记忆", "图形速记")));
        assertTrue(AppRule.idleUntil(() -> count("version.ashx") > 0));
        String userid = prefs().getUserid();
        first.pause().stop().destroy();

        int autoLogins = count("AutoLogin.ashx");
        IndexActivity second = Robolectric.buildActivity(IndexActivity.class).setup().get();
        // The same dialog object is still the latest one, so the second launch opens no new
        // privacy dialog once agreement is stored.
        assertTrue(dialog == ShadowDialog.getLatestDialog());
        // The second launch logs in once with the stored user id and does not change it.
        assertTrue(AppRule.idleUntil(() -> count("AutoLogin.ashx") == autoLogins + 1 && second.findViewById(R.id.ll_splashad).getVisibility() == View.GONE));
        assertEquals(userid, last("AutoLogin.ashx").get("userid"));
        assertEquals(userid, prefs().getUserid());
    }

    @Test
    public void privacyDialogsChainAndDecliningTheThirdStopsEverything() {
        int configs = count("appConfig.ashx");
        Robolectric.buildActivity(IndexActivity.class).setup();
        // Each decline opens the next dialog; after the third, nothing goes on: no dialog is
        // showing, no agreement is stored and no config is requested.
        for (int i = 0; i < 3; i++) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            tap(dialog, R.id.tv_dialog_disagree);
        }
        AppRule.idleUntil(() -> false);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(prefs().getHasShowysxy());
        assertEquals(configs, count("appConfig.ashx"));

        // agreeing on the last dialog goes on
        Robolectric.buildActivity(IndexActivity.class).setup();
        tap(ShadowDialog.getLatestDialog(), R.id.tv_dialog_disagree);
        tap(ShadowDialog.getLatestDialog(), R.id.tv_dialog_disagree);
        // Declining twice and then agreeing on the third dialog still leads to the config request.
        tap(ShadowDialog.getLatestDialog(), R.id.tv_dialog_agree);
        assertTrue(AppRule.idleUntil(() -> count("appConfig.ashx") == configs + 1));
    }

    @Test
    public void backTwiceLeavesTheMainPage() {
        IndexActivity index = AppRule.launchToMainPage();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press is consumed and shows a toast; only a second press finishes the
        // activity.
        assertTrue(index.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(index.isFinishing());
        index.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(index.isFinishing());
    }

    @Test
    public void gamesOpenByLockAd() {
        IndexActivity index = AppRule.launchToMainPage();
        assertTrue(AppRule.idleUntil(() -> count("sceneConfig.ashx") > 0));
        // Waiting for the scene config and then draining the looper lets the lock state settle
        // before the taps.
        AppRule.idleUntil(() -> false);
        // 数字空间 has no lock
        index.findViewById(R.id.ll_szkj).performClick();
        Intent started = shadowOf(index).getNextStartedActivity();
        assertEquals(GameSZKJActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(3, started.getIntExtra("tl_num", -1));

        // a locked game opens after the rewarded ad, unlocked for good and reported as "js"
        index.findViewById(R.id.ll_xzfk).performClick();
        // The unlock is stored per game index; 旋转方块 uses 3 here, 快速匹配 4 and 盲玩舒尔特 5.
        assertTrue(AppRule.idleUntil(() -> prefs().getUnLockStatusByUser(3)));
        assertEquals(GameXzfkActivity.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, index.findViewById(R.id.iv_suo_xzfk).getVisibility());
        assertTrue(AppRule.idleUntil(() -> "js".equals(last("adAction.ashx").get("adaction"))));

        // a failed ad opens the game without unlocking it, unless its code is -1
        AdPlayUtil.setNextPlayError(5);
        index.findViewById(R.id.ll_kspp).performClick();
        AppRule.idleUntil(() -> false);
        assertEquals(GameKsppActivity.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
        assertFalse(prefs().getUnLockStatusByUser(4));
        // An ad error of -1 opens nothing and unlocks nothing, unlike the code 5 case just above.
        AdPlayUtil.setNextPlayError(-1);
        index.findViewById(R.id.ll_mwset).performClick();
        AppRule.idleUntil(() -> false);
        assertNull(shadowOf(index).getNextStartedActivity());
        assertFalse(prefs().getUnLockStatusByUser(5));
    }

    @Test
    public void activationEntryHidesForGoodAndPlaysTheRewardedAd() {
        ActivityController<IndexActivity> controller = AppRule.launchIndex();
        IndexActivity index = controller.get();
        assertEquals(View.VISIBLE, index.findViewById(R.id.fl_jihuo).getVisibility());
        // The activation entry hides at once on tap, reports "jh", and stays hidden on a later
        // launch.
        index.findViewById(R.id.iv_jihuo).performClick();
        assertEquals(View.GONE, index.findViewById(R.id.fl_jihuo).getVisibility());
        assertTrue(AppRule.idleUntil(() -> "jh".equals(last("adAction.ashx").get("adaction"))));
        controller.pause().stop().destroy();
        IndexActivity again = AppRule.launchToMainPage();
        assertEquals(View.GONE, again.findViewById(R.id.fl_jihuo).getVisibility());
    }

    @Test
    public void comingBackAfterTheCooldownShowsTheOpeningAdAgain() throws Exception {
        ActivityController<IndexActivity> controller = AppRule.launchIndex();
        IndexActivity index = controller.get();
        // A one-second trip to the background is shorter than the cooldown, so resuming starts no
        // splash.
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        controller.restart().start().resume();
        assertNull(shadowOf(index).getNextStartedActivity());

        // the last opening ad was kp_cd_sec (30 s) or more ago
        Field last = IndexActivity.class.getDeclaredField("mLongLastShowSplashTime");
        last.setAccessible(true);
        // The field holds seconds, so setting it 30 s back makes the cooldown look already passed.
        last.set(index, System.currentTimeMillis() / 1000 - 30);
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        controller.restart().start().resume();
        Intent splash = shadowOf(index).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());

        ActivityController<SplashActivity> splashController = Robolectric.buildActivity(SplashActivity.class, splash).setup();
        // The splash finishes itself and reports "kp2", unlike the "kp1" of the first launch.
        assertTrue(AppRule.idleUntil(splashController.get()::isFinishing));
        assertTrue(AppRule.idleUntil(() -> "kp2".equals(last("adAction.ashx").get("adaction"))));

        // once the main page is destroyed, coming back to another screen opens no opening ad
        splashController.pause().stop().destroy();
        controller.pause().stop().destroy();
        // The time is made stale again after the main page is destroyed, so only the destroyed
        // page can explain why nothing starts.
        last.set(index, System.currentTimeMillis() / 1000 - 30);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Robolectric.buildActivity(AboutUsActivity.class).setup();
        assertNull(shadowOf(index).getNextStartedActivity());
    }

    @Test
    public void weChatLoginFromTheOverlay() {
        ActivityController<IndexActivity> controller = AppRule.launchIndex();
        IndexActivity index = controller.get();
        // A new intent with type "login" opens the login overlay on the running activity.
        controller.newIntent(new Intent(index, IndexActivity.class).putExtra("type", "login"));
        assertTrue(index.isShowLogin());

        index.findViewById(R.id.tv_yinsi_login).performClick();
        Intent page = shadowOf(index).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The privacy link opens a page from the app's bundled assets in WebViewActivity.
        assertEquals("file:///android_asset/yinsizhengce.html", page.getStringExtra("url"));

        View login = index.findViewById(R.id.tv_login_index);
        login.performClick();
        // Login is refused until the agreement box is ticked, then refused again while WeChat is
        // absent.
        assertEquals("请先勾选同意用户协议与隐私政策", ShadowToast.getTextOfLatestToast());
        index.findViewById(R.id.iv_check_box_login).performClick();
        later();
        login.performClick();
        assertEquals("您的设备未安装微信客户端", ShadowToast.getTextOfLatestToast());

        AppRule.installWeChat();
        later();
        login.performClick();
        // The WeChat answer starts from the application context, so it is read from the
        // application's shadow.
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        // Running WXEntryActivity on that answer completes the login, closes the overlay and
        // stores the WeChat login flag.
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        assertTrue(AppRule.idleUntil(() -> !index.isShowLogin()));
        assertTrue(prefs().getIsWxLogin());
    }

    @Test
    public void newerVersionIsStoredAndOffered() {
        // The finally block puts the server's version back so later tests get no update dialog.
        AppRule.server.setNewestVersion("9.9");
        try {
            IndexActivity index = AppRule.launchToMainPage();
            assertTrue(AppRule.idleUntil(() -> "9.9".equals(prefs().getNewVerison())));
            Dialog update = ShadowDialog.getLatestDialog();
            assertTrue(update.isShowing());
            tap(update, R.id.tv_update_ok);
            Intent download = shadowOf(index).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, download.getAction());
            // The update button opens a view intent to the download page carrying the package
            // name.
            assertEquals("http://download.example/down.aspx?pn=com.lz.localgamejylxly", download.getDataString());
        } finally {
            AppRule.server.setNewestVersion("1.0");
        }
    }

    @Test
    public void adIdsAreRebuiltOnlyWhenTheyChange() {
        ActivityController<IndexActivity> controller = AppRule.launchIndex();
        IndexActivity index = controller.get();
        LzAdAndOcpcSharedPreferencesUtil ads = LzAdAndOcpcSharedPreferencesUtil.getInstance(index);
        // The release ids string joins the eight ad code ids of the config in a fixed order.
        assertEquals("945100001" + "887100001" + "4000000001" + "4000000002" + "945100002" + "945100003" + "4000000003" + "4000000004",
                ads.getAdShowIdsRelease());
        assertTrue(ads.getAdShowIds().contains("\"csj_kp_codeid\":\"887100001\""));
        // an unchanged config keeps the counts already played
        String played = ads.getAdShowConfig().replace("\"hasPlayCount\":0", "\"hasPlayCount\":1");
        ads.setAdShowConfig(played);
        controller.pause().stop().destroy();
        AppRule.launchToMainPage();
        assertEquals(played, ads.getAdShowConfig());
        assertNotNull(ads.getAdShowIds());
    }

    @Test
    public void noServerStillHidesTheSplashAndAsksToCheckTheNetwork() {
        // Points the server at an address nothing answers on, and presets the agreement so no
        // dialog blocks the launch; the splash must still hide and the network toast must show.
        System.setProperty("lz.server", "http://127.0.0.1:1");
        prefs().setHasShowysxy(true);
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        assertTrue(AppRule.idleUntil(() -> "请检查当前网络!".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.GONE, index.findViewById(R.id.ll_splashad).getVisibility());
    }
}
