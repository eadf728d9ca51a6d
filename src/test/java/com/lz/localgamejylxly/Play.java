/*
 * Static helpers the Robolectric tests share to drive the app the way a user would. Taps and
 * choices click a view and then advance the main looper by 600 ms of virtual time, so delayed
 * posts, animations and server callbacks due in that window have run before the caller reads the
 * screen. Moving to another screen takes the intent the previous activity recorded through its
 * shadow and builds the named activity from it, which removes that intent from the queue. State is
 * read back from the SharedPreferencesUtil singleton and from AppRule's server, whose ad reports
 * are filtered to the current user id. The longer flows expect the game to be on the error page or
 * pass page already.
 */
package com.lz.localgamejylxly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lz.localgamejylxly.activity.CzVipActivity;
import com.lz.localgamejylxly.activity.IndexActivity;
import com.lz.localgamejylxly.utils.CacheUtis.SharedPreferencesUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** What the tests do as a user: taps, reading the screen, opening the next screen, the board-size popup, the lives and ad reports. */
final class Play {

    /**
     * Only static helpers live here, so no instance is ever made.
     */
    private Play() {
    }

    /**
     * The cast is unchecked, so an id that is not a TextView throws ClassCastException, and an id
     * missing from the layout throws NullPointerException.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Anything the click posts with a delay of up to 600 ms runs here; work delayed longer is
        // still pending when the caller asserts.
        idle(600);
    }

    /** Builds the screen the last one started, from the intent it started it with. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        // getNextStartedActivity removes the intent from the shadow's queue, so a second call for
        // the same start returns null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(screen.getSimpleName() + " not started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup runs create, start, post-create, resume and visible, so the returned screen has
        // laid out and run its resume work.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void idle(long ms) {
        // The main looper only moves on virtual time, so this runs every task that falls due
        // within ms and nothing else.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static int intField(Object object, String name) {
        try {
            // getDeclaredField looks only at the object's own runtime class, so a field declared
            // in a superclass raises NoSuchFieldException, which is rethrown as an AssertionError.
            Field field = object.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.getInt(object);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static PopupWindow popup() {
        // This is the most recently created popup in the application, so a popup opened earlier
        // still counts if none is newer; the checks then require that it is showing.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(pop);
        assertTrue(pop.isShowing());
        return pop;
    }

    static List<String> rows(PopupWindow pop) {
        // The popup's content view must be a ViewGroup whose direct children are all TextViews,
        // one per option, in display order.
        ViewGroup list = (ViewGroup) pop.getContentView();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return rows;
    }

    static View row(PopupWindow pop, String row) {
        // A missing row gives indexOf -1, getChildAt then returns null, and the caller's click
        // fails with NullPointerException.
        return ((ViewGroup) pop.getContentView()).getChildAt(rows(pop).indexOf(row));
    }

    static void choose(Activity game, String size) {
        // Opens the board-size popup, then clicks the row whose text equals size exactly.
        game.findViewById(R.id.fl_select_grid).performClick();
        row(popup(), size).performClick();
        idle(600);
    }

    static int icon(Activity game) {
        // Gives the resource id that the mode icon's current drawable was created from, so tests
        // compare it with R.drawable values rather than bitmaps.
        return shadowOf(((ImageView) game.findViewById(R.id.iv_select_mode)).getDrawable()).getCreatedFromResId();
    }

    static void assertLives(int game, int gifted, int regular) {
        // Both figures are lives spent for game type game, read from preferences, not lives left.
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(gifted, sp.getSpendNewPersonTiLiCntByUser(game));
        assertEquals(regular, sp.getSpendTiLiCntByUser(game));
    }

    /** The main page once the scene config (lives per game) has arrived. */
    static IndexActivity mainPageWithScenes(String tlNumField) {
        IndexActivity index = AppRule.launchToMainPage();
        // launchToMainPage returns before the scene config arrives, so this waits until the named
        // int field on IndexActivity becomes non-zero; assertTrue fails if idleUntil gives up
        // first.
        assertTrue(AppRule.idleUntil(() -> intField(index, tlNumField) != 0));
        return index;
    }

    /** Taps a locked game on the main page: the rewarded ad unlocks it for good and the game starts. */
    static Intent openByUnlockAd(String tlNumField, int lockId, int entryId, Class<?> game, int unlockNumber) {
        IndexActivity index = mainPageWithScenes(tlNumField);
        // The lock overlay must be showing at the start, so the game has to be locked for this
        // user.
        assertEquals(View.VISIBLE, index.findViewById(lockId).getVisibility());
        index.findViewById(entryId).performClick();
        // The game starts only after the ad callback has run, so the test idles until a start is
        // queued; peek leaves the intent in place for the get below.
        assertTrue(AppRule.idleUntil(() -> shadowOf(index).peekNextStartedActivity() != null));
        Intent started = shadowOf(index).getNextStartedActivity();
        assertEquals(game.getName(), started.getComponent().getClassName());
        // The stored unlock flag under unlockNumber, together with the hidden overlay, shows the
        // unlock lasts beyond this one play.
        assertTrue(SharedPreferencesUtil.getInstance(index).getUnLockStatusByUser(unlockNumber));
        assertEquals(View.GONE, index.findViewById(lockId).getVisibility());
        // The intent is returned, not built, so the caller decides when to create the game screen.
        return started;
    }

    /**
     * A first loss at level 2 in 数字空间, 数量记忆 or 图形速记: the error page with result and best 1, the
     * stored best and play count, a gifted life spent and the feed ad; then the relive by ad, which
     * refunds that life and closes the error page.
     */
    static void firstLossThenRelive(Activity game, String key, int type, String reliveAction) {
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(game);
        assertEquals(View.VISIBLE, game.findViewById(R.id.ll_page_error).getVisibility());
        // The two trailing spaces are part of the shown text, so an exact match needs them.
        assertEquals("1  ", text(game, R.id.tv_errorpage_current_result));
        assertEquals("1  ", text(game, R.id.tv_errorpage_best_result));
        // A loss at level 2 stores best level 1 under key and one play under board "0", the board
        // key these level-based games count under.
        assertEquals(1, sp.getBestLevelByUser(key));
        assertEquals(1, sp.getPassLevelCnt(key, "0"));
        assertEquals(1, sp.getSpendNewPersonTiLiCntByUser(type));
        assertEquals("重新开始", text(game, R.id.tv_errorpage_replay));
        assertEquals(View.VISIBLE, game.findViewById(R.id.iv_errorpage_relive_ad_icon).getVisibility());
        // fl_xxl holds the feed ad; a child in it shows the ad view was added, and the report
        // check below confirms the server received it.
        assertTrue(((ViewGroup) game.findViewById(R.id.fl_xxl)).getChildCount() > 0);
        assertTrue(reported("xxl"));

        // The idle inside tap lets the relive ad finish before the refund is read.
        tap(game, R.id.fl_errorpage_relive);
        assertTrue(reported(reliveAction));
        // The spent gifted count drops back from 1 to 0.
        assertEquals(0, sp.getSpendNewPersonTiLiCntByUser(type));
        assertEquals(View.GONE, game.findViewById(R.id.ll_page_error).getVisibility());
    }

    /**
     * Out of lives on the pass page of 快速匹配 or 盲玩舒尔特: more chances by ad clear the regular count;
     * then, out of lives again on a new visit, the VIP purchase (request 1) paid brings back the start button.
     */
    static void moreChanceThenVip(Activity game, Intent started, Class<? extends Activity> screen, int type) {
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(game);
        // The game must already show the out-of-lives pass page.
        tap(game, R.id.fl_finish_page_more_chance);
        assertTrue(reported("more_chance"));
        // A regular spent count back at 0 is what brings back the start-again button and hides the
        // no-lives panel.
        assertEquals(0, sp.getSpendTiLiCntByUser(type));
        assertEquals(View.VISIBLE, game.findViewById(R.id.tv_start_again_passlevel).getVisibility());
        assertEquals(View.GONE, game.findViewById(R.id.fl_pass_level_notili).getVisibility());

        // With 3 spent, the next visit opens out of lives; a fresh screen built from the same
        // started intent shows that state from set-up.
        sp.setSpendTiLiCntByUser(type, 3);
        Activity again = Robolectric.buildActivity(screen, started).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_start_page_notili).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.tv_start_page_start).getVisibility());
        again.findViewById(R.id.ll_startpage_czvip).performClick();
        // The VIP page is started for a result, so it is taken from the for-result queue and
        // answered directly instead of being built.
        ShadowActivity.IntentForResult vip = shadowOf(again).getNextStartedActivityForResult();
        assertEquals(CzVipActivity.class.getName(), vip.intent.getComponent().getClassName());
        assertEquals(1, vip.requestCode);
        // Delivers RESULT_OK with paysuccess true as the VIP page's answer to request 1; the start
        // page then shows its start button again.
        shadowOf(again).receiveResult(vip.intent, Activity.RESULT_OK, new Intent().putExtra("paysuccess", true));
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_start_page_start).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.ll_start_page_notili).getVisibility());
    }

    /** How many ad actions of this kind the server has had from the current user. */
    static int reports(String action) {
        String user = SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).getUserid();
        // The server keeps the requests of every test in the run, so only forms whose adaction and
        // userid both match are counted.
        return (int) AppRule.server.requests("adAction.ashx").stream()
                .filter(form -> action.equals(form.get("adaction")) && user.equals(form.get("userid"))).count();
    }

    static boolean reported(String action) {
        // Waits until at least one matching report exists; a false result means idleUntil gave up,
        // and callers turn that into a failed assertion.
        return AppRule.idleUntil(() -> reports(action) > 0);
    }
}
