/*
 * Robolectric tests of GameMwsetActivity. Each test taps the numbered TextViews on fl_qipan in
 * order, using real sleeps where the round time matters. The pass page is then checked against the
 * times the game posted to setfg.ashx on the shared GameServer. uploads is reset before every test
 * to the number of posts already recorded, and uploaded() moves it forward as each new post is
 * used, so every won round needs exactly one uploaded() call. The all-players figures are worked
 * out from every matching post, including those sent by earlier tests in the same run.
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
import com.lz.localgamejylxly.activity.GameMwsetActivity;
import com.lz.localgamejylxly.activity.IndexActivity;
import com.lz.localgamejylxly.activity.MyResultDetailActivity;
import com.lz.localgamejylxly.activity.MyResultTotalActivity;
import com.lz.localgamejylxly.utils.CacheUtis.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Job 10 (盲玩舒尔特): numbers tapped in order once they are hidden, the round time with the
 * player's record and the all-players best and average from the server, the size popup (3-8),
 * more chances and VIP.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class GameMwsetTest {

    private static final int T = GameMwsetActivity.GAME_TYPE_MWSET;

    @Rule
    public AppRule app = new AppRule();

    private final SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());

    /**
     * The number of setfg.ashx posts already consumed; uploaded waits for one more than this.
     */
    private int uploads;

    @Before
    public void countUploads() {
        // The server keeps posts from earlier tests, so counting starts from what is already
        // there.
        uploads = AppRule.server.requests("setfg.ashx").size();
    }

    // Job 10: main page -> unlock ad -> start -> 4 x 4 from the popup -> 开始 -> 1..16 -> pass page
    // with the server's figures -> again on the last life -> more chances, VIP, results screen
    @Test
    public void playFromMainPageThroughPassPage() {
        Intent started = openByUnlockAd("mIntTLNum_mwset", R.id.iv_suo_mwset, R.id.ll_mwset, GameMwsetActivity.class, T);
        // tl_num is 3. After setSpendTiLiCntByUser(T, 3) below, the again button is no longer
        // offered.
        assertEquals(3, started.getIntExtra("tl_num", -1));
        assertEquals(2, started.getIntExtra("tl_num_zs", -1));
        GameMwsetActivity game = Robolectric.buildActivity(GameMwsetActivity.class, started).setup().get();
        assertEquals(View.VISIBLE, game.findViewById(R.id.tv_start_page_start).getVisibility());

        tap(game, R.id.tv_start_page_start);
        assertEquals(View.GONE, game.findViewById(R.id.ll_start_page).getVisibility());
        assertEquals("3 x 3", text(game, R.id.tv_select_num_oneline));
        assertEquals(9, cells(game).size());
        assertLives(T, 1, 0);

        game.findViewById(R.id.fl_select_grid).performClick();
        PopupWindow pop = popup();
        assertEquals(Arrays.asList("3 x 3", "4 x 4", "5 x 5", "6 x 6", "7 x 7", "8 x 8"), rows(pop));
        assertEquals(R.mipmap.play_btn_up, icon(game));
        row(pop, "4 x 4").performClick();
        idle(600);
        assertFalse(pop.isShowing());
        assertEquals(R.mipmap.play_btn_down, icon(game));
        assertEquals("4 x 4", text(game, R.id.tv_select_num_oneline));
        // The stored mode here is the side length itself: 4 for 4 × 4, and 5 for 5 × 5 further
        // down.
        assertEquals(4, sp.getGameMode(T));
        assertLives(T, 2, 0);
        assertEquals(16, cells(game).size());
        assertEquals(View.VISIBLE, game.findViewById(R.id.tv_start).getVisibility());
        // Before 开始 is pressed, the numbered cells do not take taps.
        assertFalse(cell(game, 1).isClickable());

        tap(game, R.id.tv_start);
        // Pressing 开始 charges another life on top of the one charged at the start page.
        assertLives(T, 2, 1);
        assertEquals(View.GONE, game.findViewById(R.id.tv_start).getVisibility());
        assertEquals("1", text(game, R.id.tv_next_num));
        assertTrue(cell(game, 1).isClickable());
        // 1500 ms of looper time passes after 开始 before any number is tapped.
        idle(1500);
        playRound(game, 16, 5);
        assertEquals(View.VISIBLE, game.findViewById(R.id.ll_pass_level).getVisibility());
        // uploaded returns the millsec value the game sent. The shown time and the record must
        // both equal it, because this first round sets the record.
        long first = uploaded("4");
        assertEquals(mmss(first), text(game, R.id.tv_level_pass_time));
        assertEquals("我的纪录    " + mmss(first), text(game, R.id.tv_passlevel_best_time));
        assertEquals(View.VISIBLE, game.findViewById(R.id.iv_best_time_icon).getVisibility());
        assertEquals(first, sp.getBestLevelTimeByUser(T, "4"));
        assertEquals(1, sp.getPassLevelCnt("mwset", "4"));
        assertAllPlayers(game, first, "4");
        assertEquals(View.VISIBLE, game.findViewById(R.id.tv_start_again_passlevel).getVisibility());

        tap(game, R.id.tv_start_again_passlevel);
        assertLives(T, 2, 2);
        assertEquals(View.GONE, game.findViewById(R.id.ll_pass_level).getVisibility());
        assertEquals(View.GONE, game.findViewById(R.id.tv_start).getVisibility());
        assertTrue(cell(game, 1).isClickable());
        // the earlier rounds used up the rest of the lives
        sp.setSpendTiLiCntByUser(T, 3);
        // slower than the first, so the server's best and average show uncapped
        playRound(game, 16, 600);
        long second = uploaded("4");
        // The record is the lower of the two uploads. The best-time icon is VISIBLE only when the
        // second round beat the first; otherwise it is INVISIBLE and keeps its space.
        long best = Math.min(first, second);
        assertEquals(mmss(second), text(game, R.id.tv_level_pass_time));
        assertEquals("我的纪录    " + mmss(best), text(game, R.id.tv_passlevel_best_time));
        assertEquals(second < first ? View.VISIBLE : View.INVISIBLE, game.findViewById(R.id.iv_best_time_icon).getVisibility());
        assertEquals(best, sp.getBestLevelTimeByUser(T, "4"));
        assertAllPlayers(game, second, "4");
        assertEquals(View.GONE, game.findViewById(R.id.tv_start_again_passlevel).getVisibility());
        assertEquals(View.VISIBLE, game.findViewById(R.id.fl_pass_level_notili).getVisibility());

        moreChanceThenVip(game, started, GameMwsetActivity.class, T);

        // The results screen shows 2 wins for size 4 with the kept record, and 00:00 for 3 × 3,
        // which was never won.
        MyResultTotalActivity total = Robolectric.buildActivity(MyResultTotalActivity.class).setup().get();
        total.findViewById(R.id.fl_mangwanshuerte).performClick();
        Activity detail = Robolectric.buildActivity(MyResultDetailActivity.class,
                shadowOf(total).getNextStartedActivity()).setup().get();
        assertEquals("我的盲玩舒尔特成绩", text(detail, R.id.tv_title));
        assertEquals("2", text(detail, R.id.tv_cnt4));
        assertEquals(mmss(best), text(detail, R.id.tv_time4));
        assertEquals("00:00", text(detail, R.id.tv_time3));
    }

    // M1/M2: a round won before the first clock tick has its own time, shown, stored and sent
    // alike, and it never wipes a better record
    @Test
    public void winBeforeFirstTickKeepsItsTimeAndTheRecord() {
        // A stored record of 1 ms cannot be beaten, so the round's time must be shown without
        // replacing the record.
        sp.setBestLevelTimeByUser(T, "3", 1);
        GameMwsetActivity game = game(0, 0).get();
        tap(game, R.id.tv_start_page_start);
        game.findViewById(R.id.tv_start).performClick();
        playRound(game, 9, 5);
        // The clock display never ticked, yet the uploaded time is above 0, so the pass time does
        // not come from the display.
        assertEquals("00:00", text(game, R.id.tv_level_time));
        long time = uploaded("3");
        assertTrue(time > 0);
        assertEquals(mmss(time), text(game, R.id.tv_level_pass_time));
        // The record of 1 ms is shown as 00:00.001.
        assertEquals("我的纪录    00:00.001", text(game, R.id.tv_passlevel_best_time));
        assertEquals(View.INVISIBLE, game.findViewById(R.id.iv_best_time_icon).getVisibility());
        assertEquals(1, sp.getBestLevelTimeByUser(T, "3"));

        // A record of 600000 ms, ten minutes, is beaten by this quick round, which must then be
        // stored and flagged with the icon.
        sp.setBestLevelTimeByUser(T, "3", 600_000);
        tap(game, R.id.tv_start_again_passlevel);
        playRound(game, 9, 5);
        time = uploaded("3");
        assertTrue(time > 0);
        assertEquals(mmss(time), text(game, R.id.tv_level_pass_time));
        assertEquals("我的纪录    " + mmss(time), text(game, R.id.tv_passlevel_best_time));
        assertEquals(View.VISIBLE, game.findViewById(R.id.iv_best_time_icon).getVisibility());
        assertEquals(time, sp.getBestLevelTimeByUser(T, "3"));
    }

    // Numbers wait for 开始; a wrong number costs nothing; the clock stops while paused; the
    // in-game restart reshuffles and zeroes the clock; the last number wins and empties the board
    @Test
    public void winRulesAndClock() {
        ActivityController<GameMwsetActivity> controller = game(0, 0);
        GameMwsetActivity game = controller.get();
        tap(game, R.id.tv_start_page_start);
        assertFalse(cell(game, 1).isClickable());
        assertEquals(View.INVISIBLE, game.findViewById(R.id.tv_start_again).getVisibility());
        tap(game, R.id.tv_start);
        assertEquals(View.VISIBLE, game.findViewById(R.id.tv_start_again).getVisibility());
        idle(1900);
        assertEquals("00:02", text(game, R.id.tv_level_time));
        // Pausing stops the clock: 3 s paused still shows 00:02, and 1.1 s after resume it shows
        // 00:03.
        controller.pause();
        idle(3000);
        assertEquals("00:02", text(game, R.id.tv_level_time));
        controller.resume();
        idle(1100);
        assertEquals("00:03", text(game, R.id.tv_level_time));

        // Tapping 2 while 1 is next changes nothing. Once play has begun, each cell's text starts
        // with line breaks.
        cell(game, 2).performClick();
        assertEquals("1", text(game, R.id.tv_next_num));
        assertTrue(cell(game, 9).getText().toString().startsWith("\n\n\n\n\n"));
        // A second tap on 1 is ignored, so the next number stays 2.
        cell(game, 1).performClick();
        cell(game, 1).performClick();
        assertEquals("2", text(game, R.id.tv_next_num));

        // The in-game restart sets the clock to 00:00 and the next number back to 1.
        tap(game, R.id.tv_start_again);
        assertEquals("00:00", text(game, R.id.tv_level_time));
        assertEquals("1", text(game, R.id.tv_next_num));
        // After the restart, each cell shows its bare number with no line breaks in front.
        for (int n = 1; n <= 9; n++) {
            assertEquals("" + n, cell(game, n).getText().toString());
        }
        for (int n = 1; n < 9; n++) {
            cell(game, n).performClick();
        }
        assertEquals(View.GONE, game.findViewById(R.id.ll_pass_level).getVisibility());
        // Only the ninth number wins. After that, every cell is blank and no longer clickable.
        cell(game, 9).performClick();
        assertEquals(View.VISIBLE, game.findViewById(R.id.ll_pass_level).getVisibility());
        for (View cell : cells(game)) {
            assertEquals("", ((TextView) cell).getText().toString());
            assertFalse(cell.isClickable());
        }
        assertEquals(1, sp.getPassLevelCnt("mwset", "3"));
        // Uses up this win's post so the counter stays in step with the server.
        uploaded("3");
    }

    // A round is charged on the start page and again at 开始; the in-game restart and the same
    // size are free; another size costs a life, or with none brings back the start page
    @Test
    public void livesChargedAtStartAndAtBoardStart() {
        // One life is charged at the start page and another at 开始.
        GameMwsetActivity game = game(3, 2).get();
        tap(game, R.id.tv_start_page_start);
        assertLives(T, 1, 0);
        tap(game, R.id.tv_start);
        assertLives(T, 2, 0);
        // The restart and re-choosing 3 × 3 both leave the counts at (2, 0), and 开始 stays hidden.
        tap(game, R.id.tv_start_again);
        assertLives(T, 2, 0);
        choose(game, "3 x 3");
        assertLives(T, 2, 0);
        assertEquals(View.GONE, game.findViewById(R.id.tv_start).getVisibility());

        // A new size charges a life, builds 25 cells, and waits for 开始 again with the restart
        // button hidden.
        choose(game, "5 x 5");
        assertLives(T, 2, 1);
        assertEquals(5, sp.getGameMode(T));
        assertEquals(25, cells(game).size());
        assertEquals(View.VISIBLE, game.findViewById(R.id.tv_start).getVisibility());
        assertEquals(View.INVISIBLE, game.findViewById(R.id.tv_start_again).getVisibility());
        assertFalse(cell(game, 1).isClickable());
        tap(game, R.id.tv_start);
        assertLives(T, 2, 2);

        // With all three lives spent, choosing 6 × 6 charges nothing, keeps mode 5 and returns to
        // the start page.
        sp.setSpendTiLiCntByUser(T, 3);
        choose(game, "6 x 6");
        assertLives(T, 2, 3);
        assertEquals(5, sp.getGameMode(T));
        assertEquals("5 x 5", text(game, R.id.tv_select_num_oneline));
        assertEquals(View.VISIBLE, game.findViewById(R.id.ll_start_page).getVisibility());
        assertEquals(View.VISIBLE, game.findViewById(R.id.ll_start_page_notili).getVisibility());
        assertEquals(View.GONE, game.findViewById(R.id.fl_select_grid).getVisibility());
    }

    /**
     * Returns the controller rather than the activity, so winRulesAndClock can pause and resume
     * it.
     */
    private static ActivityController<GameMwsetActivity> game(int tlNum, int tlNumZs) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameMwsetActivity.class)
                .putExtra("tl_num", tlNum).putExtra("tl_num_zs", tlNumZs).putExtra("tl_reset_day", 1);
        return Robolectric.buildActivity(GameMwsetActivity.class, intent).setup();
    }

    private static List<View> cells(Activity game) {
        ViewGroup board = game.findViewById(R.id.fl_qipan);
        List<View> cells = new ArrayList<>();
        for (int i = 0; i < board.getChildCount(); i++) {
            cells.add(board.getChildAt(i));
        }
        return cells;
    }

    /** The cell holding number n (the shown text, pushed down by line breaks once play began). */
    private static TextView cell(Activity game, int n) {
        for (View cell : cells(game)) {
            // trim removes the leading line breaks added once play begins. An AssertionError is
            // thrown when no cell shows n.
            if (((TextView) cell).getText().toString().trim().equals("" + n)) {
                return (TextView) cell;
            }
        }
        throw new AssertionError("no cell " + n);
    }

    /** Taps 1..last in order within the first second of the clock, waiting {@code ms} of real time before the last. */
    private static void playRound(Activity game, int last, long ms) {
        // Only the last tap waits, so ms decides how much extra wall time the round takes.
        // idle(10) after each tap lets that tap's work run.
        for (int n = 1; n <= last; n++) {
            if (n == last) {
                try {
                    Thread.sleep(ms);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            cell(game, n).performClick();
            idle(10);
        }
    }

    /**
     * Every setfg.ashx post with mtype mw and this leveltype, from every test since the server
     * started.
     */
    private List<Map<String, String>> sent(String levelType) {
        return AppRule.server.requests("setfg.ashx").stream()
                .filter(form -> "mw".equals(form.get("mtype")) && levelType.equals(form.get("leveltype")))
                .collect(Collectors.toList());
    }

    /** The time sent to the server for the round just won. */
    private long uploaded(String levelType) {
        // Waits up to 5 s for a post beyond the consumed count, then checks the newest one.
        assertTrue("no time sent", AppRule.idleUntil(() -> AppRule.server.requests("setfg.ashx").size() > uploads));
        List<Map<String, String>> forms = AppRule.server.requests("setfg.ashx");
        // Marks every post so far as consumed.
        uploads = forms.size();
        Map<String, String> form = forms.get(uploads - 1);
        assertEquals("mw", form.get("mtype"));
        assertEquals("updateUserLevel", form.get("action"));
        assertEquals(levelType, form.get("leveltype"));
        // millsec is the round time in milliseconds, the unit mmss formats.
        return Long.parseLong(form.get("millsec"));
    }

    /** 全网最高 / 全网平均: the server's best and mean of every time it got for the size, capped at this round's time. */
    private void assertAllPlayers(Activity game, long mine, String levelType) {
        // The wait treats a text ending in 00:00:00 as meaning the server's figures have not
        // arrived yet.
        assertTrue(AppRule.idleUntil(() -> !text(game, R.id.tv_passlevel_all_best_time).endsWith("00:00:00")));
        List<Long> times = sent(levelType).stream().map(form -> Long.parseLong(form.get("millsec"))).collect(Collectors.toList());
        long best = times.stream().mapToLong(Long::longValue).min().getAsLong();
        // The average is rounded to whole milliseconds; for example, times of 100 and 101 give
        // 100.5, which rounds to 101.
        long avg = Math.round(times.stream().mapToLong(Long::longValue).average().getAsDouble());
        // Both shown figures are capped at this round's time. With a server best of 800 and a
        // round of 900, 800 shows; with a round of 700, 700 shows.
        assertEquals("全网最高    " + mmss(Math.min(best, mine)), text(game, R.id.tv_passlevel_all_best_time));
        assertEquals("全网平均    " + mmss(Math.min(avg, mine)), text(game, R.id.tv_passlevel_all_agv_time));
    }

    private static String mmss(long ms) {
        // Formats as mm:ss.SSS, so 61234 ms becomes 01:01.234. Minutes are not wrapped at 60, so
        // 3600000 ms becomes 60:00.000.
        return String.format("%02d:%02d.%03d", ms / 60_000, ms / 1000 % 60, ms % 1000);
    }
}
