/*
 * Drives the rotating-board game activity under Robolectric through whole rounds and checks both
 * the screens and the counters it stores. Each test builds the activity from an intent carrying
 * life counts and taps start. waitForPlay then runs the main looper until the cells take taps. The
 * tests tap cells sorted by blue and gray, which read each cell's view_grid_bg2 visibility, and
 * advance the looper so delayed result pages and clocks fire. The preferences in sp are shared
 * state: the activity writes spent lives, best time, pass count and grid size there. The tests
 * read them, and overwrite the spent count to stand for earlier rounds.
 */
package com.lz.localgamejylxly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.lz.localgamejylxly.Play.*;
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
import com.lz.localgamejylxly.activity.GameXzfkActivity;
import com.lz.localgamejylxly.activity.IndexActivity;
import com.lz.localgamejylxly.activity.MyResultDetailActivity;
import com.lz.localgamejylxly.activity.MyResultTotalActivity;
import com.lz.localgamejylxly.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Job 8 (旋转方块): rounds charged at their start, blue cells to find on a rotated board, win and
 * loss pages, best time and play count, the size popup (3-7), more chances and VIP.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class GameXzfkTest {

    /**
     * Keys every per-game preference read in these tests, so the assertions see only this game's
     * counters.
     */
    private static final int T = GameXzfkActivity.GAME_TYPE_XZFK;

    @Rule
    public AppRule app = new AppRule();

    /**
     * Reads the same preferences the activity writes, so a value set here before a tap is what the
     * activity sees on that tap.
     */
    private final SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());

    // Job 8: main page -> unlock ad -> start -> 4 x 4 from the popup -> win -> again -> loss with no
    // lives left -> VIP, more chances by ad, and the results screen
    @Test
    public void playFromMainPageThroughPassAndFailPages() {
        // The entry is locked, so it opens only after the unlock ad; the returned intent is the
        // one the main page started, and carries the life allowance the game reads.
        Intent started = openByUnlockAd("mIntTLNum_Xzfk", R.id.iv_suo_xzfk, R.id.ll_xzfk, GameXzfkActivity.class, T);
        assertEquals(3, started.getIntExtra("tl_num", -1));
        assertEquals(2, started.getIntExtra("tl_num_zs", -1));
        // Reusing the exact intent from the main page makes the game start with the values the
        // main page chose, not values written by the test.
        GameXzfkActivity game = Robolectric.buildActivity(GameXzfkActivity.class, started).setup().get();
        assertEquals(View.VISIBLE, game.findViewById(R.id.tv_start_page_start).getVisibility());
        assertEquals(View.GONE, game.findViewById(R.id.ll_start_page_notili).getVisibility());

        tap(game, R.id.tv_start_page_start);
        assertEquals(View.GONE, game.findViewById(R.id.ll_start_page).getVisibility());
        // The default board is 3 x 3; cells skips the background child, so 9 means exactly the
        // grid.
        assertEquals(9, cells(game).size());
        // A life is charged as soon as the round starts, before any cell is tapped.
        assertLives(T, 1, 0);
        assertTrue(((ViewGroup) game.findViewById(R.id.fl_xxl)).getChildCount() > 0);
        assertTrue(reported("xxl"));

        game.findViewById(R.id.fl_select_grid).performClick();
        PopupWindow pop = popup();
        // The popup lists the sizes in ascending order, and the arrow icon shows play_btn_up only
        // while it is open.
        assertEquals(Arrays.asList("3 x 3", "4 x 4", "5 x 5", "6 x 6", "7 x 7"), rows(pop));
        assertEquals(R.mipmap.play_btn_up, icon(game));
        row(pop, "4 x 4").performClick();
        // The 10 ms advance lets the click's posted dismissal and board rebuild run before the
        // checks.
        idle(10);
        assertFalse(pop.isShowing());
        assertEquals(R.mipmap.play_btn_down, icon(game));
        assertEquals("4 x 4", text(game, R.id.tv_select_num_oneline));
        // The chosen size is stored as the game mode, so later rounds and the results page use it.
        assertEquals(4, sp.getGameMode(T));
        assertLives(T, 2, 0);
        List<View> cells = cells(game);
        assertEquals(16, cells.size());
        // A 4 x 4 board has 5 blue cells, against 4 on 3 x 3 in winAndLossRules.
        assertEquals(5, blue(cells).size());

        waitForPlay(game);
        // The 2500 ms wait is what makes the pass page read 00:02; the gray tap that follows is
        // one error and does not end the round.
        idle(2500);
        gray(cells).get(0).performClick();
        // Checking the pass page inside the loop proves the win comes only with the last blue
        // cell.
        for (View cell : blue(cells)) {
            assertEquals(View.GONE, game.findViewById(R.id.ll_pass_level).getVisibility());
            cell.performClick();
        }
        // The result pages appear after a delay, so the looper runs 600 ms before they are
        // checked.
        idle(600);
        assertEquals(View.VISIBLE, game.findViewById(R.id.ll_pass_level).getVisibility());
        assertEquals("00:02", text(game, R.id.tv_pass_level_time));
        // Best time is stored in whole seconds under the size as text, while the pass count is
        // keyed by the "xzfk" name and the same size.
        assertEquals(2, sp.getBestLevelTimeByUser(T, "4"));
        assertEquals(1, sp.getPassLevelCnt("xzfk", "4"));
        assertEquals(View.VISIBLE, game.findViewById(R.id.tv_start_again_passlevel).getVisibility());
        assertTrue(((ViewGroup) game.findViewById(R.id.fl_xxl)).getChildCount() > 0);

        // Playing again starts a new round and so charges another life.
        tap(game, R.id.tv_start_again_passlevel);
        assertLives(T, 2, 1);
        assertEquals(View.GONE, game.findViewById(R.id.ll_pass_level).getVisibility());
        cells = cells(game);
        assertEquals(16, cells.size());
        // the earlier rounds used up the rest of the lives
        sp.setSpendTiLiCntByUser(T, 3);
        waitForPlay(game);
        // Three gray taps reach the error limit, so the round ends at once as a loss after about
        // one second.
        for (View cell : gray(cells).subList(0, 3)) {
            cell.performClick();
        }
        idle(600);
        assertEquals(View.VISIBLE, game.findViewById(R.id.ll_faile_level).getVisibility());
        assertEquals("00:01", text(game, R.id.tv_faile_level_time));
        // The pass count rises on a loss too, so it counts finished rounds; the best time is left
        // as it was.
        assertEquals(2, sp.getPassLevelCnt("xzfk", "4"));
        assertEquals(2, sp.getBestLevelTimeByUser(T, "4"));
        // With no lives left, the again button is hidden and the no-lives panel takes its place.
        assertEquals(View.GONE, game.findViewById(R.id.tv_start_again_faillevel).getVisibility());
        assertEquals(View.VISIBLE, game.findViewById(R.id.fl_faile_level_notili).getVisibility());

        game.findViewById(R.id.ll_faile_page_czvip).performClick();
        ShadowActivity.IntentForResult vip = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(CzVipActivity.class.getName(), vip.intent.getComponent().getClassName());
        // The VIP page is started for a result with request code 1, which receiveResult answers
        // below.
        assertEquals(1, vip.requestCode);
        // A result without the paysuccess extra changes nothing on the loss page.
        shadowOf(game).receiveResult(vip.intent, Activity.RESULT_OK, new Intent());
        assertEquals(View.VISIBLE, game.findViewById(R.id.fl_faile_level_notili).getVisibility());
        // Only paysuccess set to true brings back the again button and hides the no-lives panel.
        shadowOf(game).receiveResult(vip.intent, Activity.RESULT_OK, new Intent().putExtra("paysuccess", true));
        assertEquals(View.VISIBLE, game.findViewById(R.id.tv_start_again_faillevel).getVisibility());
        assertEquals(View.GONE, game.findViewById(R.id.fl_faile_level_notili).getVisibility());

        // A fresh activity on the same intent still sees the spent lives, so its start page opens
        // with the no-lives panel.
        GameXzfkActivity again = Robolectric.buildActivity(GameXzfkActivity.class, started).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_start_page_notili).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.tv_start_page_start).getVisibility());
        // The more-chance ad is reported as "more_chance" and resets the spent count to 0, which
        // brings back the start button.
        tap(again, R.id.fl_startpage_more_chance);
        assertTrue(reported("more_chance"));
        assertEquals(0, sp.getSpendTiLiCntByUser(T));
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_start_page_start).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.ll_start_page_notili).getVisibility());

        // The results page starts the detail page, which is built here from the intent the results
        // page started.
        MyResultTotalActivity total = Robolectric.buildActivity(MyResultTotalActivity.class).setup().get();
        total.findViewById(R.id.fl_xuanzhuanfangkuai).performClick();
        Activity detail = Robolectric.buildActivity(MyResultDetailActivity.class,
                shadowOf(total).getNextStartedActivity()).setup().get();
        assertEquals("我的旋转方块成绩", text(detail, R.id.tv_title));
        // Two finished 4 x 4 rounds give a count of 2 and the best time 00:02; no 3 x 3 round was
        // played here, so its count is 0.
        assertEquals("2", text(detail, R.id.tv_cnt4));
        assertEquals("00:02", text(detail, R.id.tv_time4));
        assertEquals("0", text(detail, R.id.tv_cnt3));
    }

    // Cells wait for the memorising time and the turn of the board; a wrong cell counts once; all
    // blue cells win, the error limit or the clock lose; a best time is replaced only by a lower one
    @Test
    public void winAndLossRules() {
        // A preset best of 5 s at size 3 lets the test see a faster round replace it.
        sp.setBestLevelTimeByUser(T, "3", 5);
        GameXzfkActivity game = game(0, 0);
        tap(game, R.id.tv_start_page_start);
        List<View> cells = cells(game);
        assertEquals(4, blue(cells).size());
        // During the memorising time the countdown is shown and the cells ignore taps.
        assertEquals("3s", text(game, R.id.tv_djs));
        assertFalse(cells.get(0).isClickable());
        waitForPlay(game);
        // The board ends its turn at a quarter, half or three-quarter turn; the absolute value
        // covers either direction.
        float turn = Math.abs(game.findViewById(R.id.fl_qipan).getRotation());
        assertTrue(turn == 90 || turn == 180 || turn == 270);

        // Tapping one wrong cell twice counts once, and the second gray cell brings the errors to
        // two, still below the limit of three.
        View wrong = gray(cells).get(0);
        wrong.performClick();
        wrong.performClick();
        gray(cells).get(1).performClick();
        View right = blue(cells).get(0);
        // A found blue cell tapped again does not count again, so after three of the four blue
        // cells neither page may show.
        right.performClick();
        right.performClick();
        for (View cell : blue(cells).subList(1, 3)) {
            cell.performClick();
        }
        idle(600);
        assertEquals(View.GONE, game.findViewById(R.id.ll_pass_level).getVisibility());
        assertEquals(View.GONE, game.findViewById(R.id.ll_faile_level).getVisibility());
        blue(cells).get(3).performClick();
        idle(600);
        assertEquals(View.VISIBLE, game.findViewById(R.id.ll_pass_level).getVisibility());
        assertEquals("00:01", text(game, R.id.tv_pass_level_time));
        // The 1 s round replaces the stored 5 s.
        assertEquals(1, sp.getBestLevelTimeByUser(T, "3"));

        tap(game, R.id.tv_start_again_passlevel);
        cells = cells(game);
        waitForPlay(game);
        // After 3500 ms this round reads 00:03, slower than 1 s, so the best time stays 1.
        idle(3500);
        for (View cell : blue(cells)) {
            cell.performClick();
        }
        idle(600);
        assertEquals("00:03", text(game, R.id.tv_pass_level_time));
        assertEquals(1, sp.getBestLevelTimeByUser(T, "3"));

        tap(game, R.id.tv_start_again_passlevel);
        cells = cells(game);
        waitForPlay(game);
        // Two errors stay below the limit, so only the clock can end this round.
        for (View cell : gray(cells).subList(0, 2)) {
            cell.performClick();
        }
        // 58 s into play there is no loss yet; 5 s later the loss shows with 01:00 on its clock.
        idle(58_000);
        assertEquals(View.GONE, game.findViewById(R.id.ll_faile_level).getVisibility());
        idle(5000);
        assertEquals(View.VISIBLE, game.findViewById(R.id.ll_faile_level).getVisibility());
        assertEquals("01:00", text(game, R.id.tv_faile_level_time));
        // This third finished round counts although it was lost, and the best time stays
        // untouched.
        assertEquals(3, sp.getPassLevelCnt("xzfk", "3"));
        assertEquals(1, sp.getBestLevelTimeByUser(T, "3"));
    }

    // A life is charged when a round starts (start, another size, again); the same size or a
    // dismissed popup costs nothing; with no lives another size brings back the start page
    @Test
    public void livesChargedPerRound() {
        // Three lives plus two given mirror the values the main page passes in the first test.
        GameXzfkActivity game = game(3, 2);
        tap(game, R.id.tv_start_page_start);
        assertLives(T, 1, 0);
        // Choosing the size already in play restarts nothing and charges nothing.
        choose(game, "3 x 3");
        assertLives(T, 1, 0);
        assertEquals("2s", text(game, R.id.tv_djs));
        game.findViewById(R.id.fl_select_grid).performClick();
        // Dismissing the popup without a choice restores the down arrow and keeps the board and
        // counters.
        popup().dismiss();
        idle(600);
        assertEquals(R.mipmap.play_btn_down, icon(game));
        assertLives(T, 1, 0);
        assertEquals(9, cells(game).size());

        // Each different size starts a new round and charges for it, as the counters show after 5
        // x 5 and again after 6 x 6.
        choose(game, "5 x 5");
        assertLives(T, 2, 0);
        assertEquals(25, cells(game).size());
        choose(game, "6 x 6");
        assertLives(T, 2, 1);
        assertEquals(36, cells(game).size());
        assertEquals(6, sp.getGameMode(T));

        // this round ends on the last life
        sp.setSpendTiLiCntByUser(T, 3);
        waitForPlay(game);
        for (View cell : blue(cells(game))) {
            cell.performClick();
        }
        idle(600);
        // A win on the last life shows the no-lives panel instead of the again button.
        assertEquals(View.GONE, game.findViewById(R.id.tv_start_again_passlevel).getVisibility());
        assertEquals(View.VISIBLE, game.findViewById(R.id.fl_pass_level_notili).getVisibility());
        // The next ad fails with code 5, which shows the failure toast and leaves the panel in
        // place.
        AdPlayUtil.setNextPlayError(5);
        tap(game, R.id.fl_finish_page_more_chance);
        assertEquals("广告加载失败", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, game.findViewById(R.id.fl_pass_level_notili).getVisibility());
        // The second tap plays the ad, which resets the spent count to 0 and brings back the again
        // button.
        tap(game, R.id.fl_finish_page_more_chance);
        assertEquals(0, sp.getSpendTiLiCntByUser(T));
        assertEquals(View.VISIBLE, game.findViewById(R.id.tv_start_again_passlevel).getVisibility());
        // Again after the reset charges a life and keeps the 6 x 6 board.
        tap(game, R.id.tv_start_again_passlevel);
        assertLives(T, 2, 1);
        assertEquals(36, cells(game).size());

        sp.setSpendTiLiCntByUser(T, 3);
        // With no lives, another size starts no round: the stored mode and label stay 6 x 6 and
        // the start page returns with the no-lives panel and no size selector.
        choose(game, "7 x 7");
        assertLives(T, 2, 3);
        assertEquals(6, sp.getGameMode(T));
        assertEquals("6 x 6", text(game, R.id.tv_select_num_oneline));
        assertEquals(View.VISIBLE, game.findViewById(R.id.ll_start_page).getVisibility());
        assertEquals(View.VISIBLE, game.findViewById(R.id.ll_start_page_notili).getVisibility());
        assertEquals(View.GONE, game.findViewById(R.id.fl_select_grid).getVisibility());
    }

    /**
     * Builds the game directly with the given life counts and tl_reset_day 1, skipping the main
     * page and its unlock ad.
     */
    private static GameXzfkActivity game(int tlNum, int tlNumZs) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameXzfkActivity.class)
                .putExtra("tl_num", tlNum).putExtra("tl_num_zs", tlNumZs).putExtra("tl_reset_day", 1);
        return Robolectric.buildActivity(GameXzfkActivity.class, intent).setup().get();
    }

    /** The board's cells (its first child is the background square). */
    private static List<View> cells(Activity game) {
        ViewGroup board = game.findViewById(R.id.fl_qipan);
        List<View> cells = new ArrayList<>();
        // Starting at index 1 skips the background square; a board with only that child gives an
        // empty list.
        for (int i = 1; i < board.getChildCount(); i++) {
            cells.add(board.getChildAt(i));
        }
        return cells;
    }

    private static List<View> blue(List<View> cells) {
        List<View> blue = new ArrayList<>();
        for (View cell : cells) {
            // A cell counts as blue if view_grid_bg2 is visible at the time of the call, so each
            // call reflects the board as it is then.
            if (cell.findViewById(R.id.view_grid_bg2).getVisibility() == View.VISIBLE) {
                blue.add(cell);
            }
        }
        return blue;
    }

    private static List<View> gray(List<View> cells) {
        // removeAll matches the very same view objects that blue returned, so gray is every cell
        // that is not blue.
        List<View> gray = new ArrayList<>(cells);
        gray.removeAll(blue(cells));
        return gray;
    }

    /** Runs the memorising countdown, the flip and the turn of the board until the cells take taps. */
    private static void waitForPlay(Activity game) {
        View cell = cells(game).get(0);
        // Waits at most 100 steps of 100 ms, ten seconds of looper time, and then fails if the
        // first cell still ignores taps.
        for (int i = 0; i < 100 && !cell.isClickable(); i++) {
            idle(100);
        }
        assertTrue(cell.isClickable());
    }
}
