/*
 * Robolectric tests cover the number-order memory game and, once for all games, the lives rules.
 * Gifted lives (tl_num_zs) are spent before regular ones (tl_num), and a relive refunds regular
 * before gifted. The regular count resets after tl_reset_day days, and tl_num of 0 or less or a
 * VIP is never charged. game() builds the activity from these extras. numbers() reads the numbered
 * cells in number order. playLevel taps them in order after 记住了, and loseAgain taps the highest
 * number first to force a loss. The preference counters are written before building or tapping, to
 * set up each case.
 */
package com.lz.localgamejylxly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.lz.localgamejylxly.Play.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lz.localgamejylxly.activity.GameSZKJActivity;
import com.lz.localgamejylxly.activity.IndexActivity;
import com.lz.localgamejylxly.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Job 7 (数字空间) and the lives rules that all the games share (asserted here once, on szkj).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class GameSzkjTest {

    /**
     * Game type key for the life counters and the helpers that read them.
     */
    private static final int T = GameSZKJActivity.GAME_TYPE_SZKJ;

    @Rule
    public AppRule app = new AppRule();

    private final SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());

    // Job 7: main page -> start -> a level won -> wrong tap -> error page, feed ad, relive by ad, last life, more chances by ad
    @Test
    public void playFromMainPageThroughErrorPageReliveAndMoreChance() {
        IndexActivity index = mainPageWithScenes("mIntTLNum_Szkj");
        index.findViewById(R.id.ll_szkj).performClick();
        Intent started = shadowOf(index).getNextStartedActivity();
        assertEquals(GameSZKJActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(3, started.getIntExtra("tl_num", -1));
        assertEquals(2, started.getIntExtra("tl_num_zs", -1));
        GameSZKJActivity game = Robolectric.buildActivity(GameSZKJActivity.class, started).setup().get();
        assertEquals("开始", text(game, R.id.tv_start_btn));

        tap(game, R.id.fl_startpage_btn);
        assertEquals(View.GONE, game.findViewById(R.id.ll_start_page).getVisibility());
        assertEquals(View.VISIBLE, game.findViewById(R.id.ll_game_page).getVisibility());
        // Level 1 is won; the next level then shows cells 1 and 2.
        playLevel(game);
        List<TextView> level2 = numbers(game);
        assertEquals(2, level2.size());
        // 记住了 clears the numbers from the cells, so level2 had to be read before the tap.
        tap(game, R.id.tv_jizhule_btn);
        assertEquals("", level2.get(0).getText().toString());
        // Tapping 2 before 1 is wrong.
        level2.get(1).performClick();
        idle(600);

        firstLossThenRelive(game, "szkj", T, "relive1");
        // After the relive the same level is shown again with its numbers visible.
        assertEquals("1", level2.get(0).getText().toString());
        assertEquals("2", level2.get(1).getText().toString());

        // the next loss spends the last life
        sp.setSpendNewPersonTiLiCntByUser(T, 2);
        // Gifted spent 2 of 2 and regular 2 of 3; the loss below spends the last regular life.
        sp.setSpendTiLiCntByUser(T, 2);
        tap(game, R.id.tv_jizhule_btn);
        level2.get(1).performClick();
        idle(600);
        assertEquals("更多挑战机会", text(game, R.id.tv_errorpage_replay));
        assertEquals(View.VISIBLE, game.findViewById(R.id.iv_errorpage_replay_ad_icon).getVisibility());
        assertEquals(3, sp.getSpendTiLiCntByUser(T));
        tap(game, R.id.fl_errorpage_replay);
        assertTrue(reported("more_chance"));
        assertEquals(0, sp.getSpendTiLiCntByUser(T));
        assertEquals(View.VISIBLE, game.findViewById(R.id.ll_start_page).getVisibility());
        assertEquals(2, sp.getPassLevelCnt("szkj", "0"));
    }

    // Gifted lives go first; a relive gives back a regular life before a gifted one, and neither goes below zero
    @Test
    public void livesGiftedFirstAndReliveRefunds() {
        // 1 regular life, 2 gifted, reset after 1 day. In assertLives, the first count is gifted
        // spent and the second regular spent, as the values here show.
        GameSZKJActivity game = game(1, 2, 1);
        loseAtLevel2(game);
        // Losses spend gifted first: 1,0 then 2,0. Only the third loss spends the single regular
        // life, giving 2,1 with none left.
        assertLives(T, 1, 0);
        tap(game, R.id.fl_errorpage_replay);
        loseAtLevel2(game);
        assertLives(T, 2, 0);
        tap(game, R.id.fl_errorpage_replay);
        loseAtLevel2(game);
        assertLives(T, 2, 1);
        assertEquals("更多挑战机会", text(game, R.id.tv_errorpage_replay));

        // The relive refunds the regular life first: 2,1 becomes 2,0.
        tap(game, R.id.fl_errorpage_relive);
        assertLives(T, 2, 0);
        loseAgain(game);
        assertLives(T, 2, 1);
        // With regular already at 0, the next relive refunds a gifted life instead, giving 1,0.
        sp.setSpendTiLiCntByUser(T, 0);
        tap(game, R.id.fl_errorpage_relive);
        assertLives(T, 1, 0);
        loseAgain(game);
        // With both at 0, a relive leaves them at 0; neither count goes negative.
        sp.setSpendNewPersonTiLiCntByUser(T, 0);
        tap(game, R.id.fl_errorpage_relive);
        assertLives(T, 0, 0);
    }

    // The regular count resets once tl_reset_day calendar days have passed (gifted never), at the start and at game over
    @Test
    public void regularLivesResetByDaysAndMoreChanceAtStart() {
        // A timestamp one calendar day back, used as the last finish time.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        long yesterday = calendar.getTimeInMillis();
        sp.setShowFinishPageTimeByUser(T, yesterday);
        sp.setSpendTiLiCntByUser(T, 3);
        sp.setSpendNewPersonTiLiCntByUser(T, 2);
        // With tl_reset_day 2, one day is not enough: all 3 regular lives stay spent, and the
        // start button asks for more chances through an ad.
        GameSZKJActivity noLives = game(3, 2, 2);
        assertEquals("更多挑战机会", text(noLives, R.id.tv_start_btn));
        assertEquals(View.VISIBLE, noLives.findViewById(R.id.iv_startpage_btn_ad_icon).getVisibility());
        assertEquals(3, sp.getSpendTiLiCntByUser(T));

        // When the next ad play is set to fail, the tap only shows the load-failure toast and
        // changes no counter.
        AdPlayUtil.setNextPlayError(3);
        tap(noLives, R.id.fl_startpage_btn);
        assertEquals("广告加载失败", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, noLives.findViewById(R.id.ll_start_page).getVisibility());
        assertEquals(3, sp.getSpendTiLiCntByUser(T));
        // The report count is taken first, because the ad's answer arrives later on the looper and
        // the wait below polls for it.
        int before = reports("more_chance");
        tap(noLives, R.id.fl_startpage_btn);
        assertTrue(AppRule.idleUntil(() -> reports("more_chance") > before));
        // More chances set regular spent back to 0 and start the game; gifted stays at 2.
        assertLives(T, 2, 0);
        assertEquals(View.VISIBLE, noLives.findViewById(R.id.ll_game_page).getVisibility());
        assertEquals(1, numbers(noLives).size());

        sp.setSpendTiLiCntByUser(T, 3);
        // With tl_reset_day 1, the day since the stored finish is enough, so building the activity
        // alone resets regular spent from 3 to 0.
        assertEquals("开始", text(game(3, 2, 1), R.id.tv_start_btn));
        assertLives(T, 2, 0);

        GameSZKJActivity notYet = game(3, 2, 2);
        sp.setShowFinishPageTimeByUser(T, yesterday);
        sp.setSpendTiLiCntByUser(T, 2);
        // Reset day 2 and one day passed: no reset at game over, so the loss takes regular from 2
        // to 3 and none remain.
        loseAtLevel2(notYet);
        assertLives(T, 2, 3);
        assertEquals("更多挑战机会", text(notYet, R.id.tv_errorpage_replay));

        GameSZKJActivity newDay = game(3, 2, 1);
        sp.setShowFinishPageTimeByUser(T, yesterday);
        sp.setSpendTiLiCntByUser(T, 2);
        // Reset day 1: at game over the count resets and then the loss is charged, so 2 becomes 1,
        // and lives remain, so replay reads 重新开始.
        loseAtLevel2(newDay);
        assertLives(T, 2, 1);
        assertEquals("重新开始", text(newDay, R.id.tv_errorpage_replay));
        tap(newDay, R.id.fl_errorpage_replay);
        // No second reset follows, so the next loss goes from 1 to 2.
        loseAtLevel2(newDay);
        assertLives(T, 2, 2);
    }

    // tl_num of 0 or less is no limit; a VIP is never charged, relives without an ad and sees no feed ad
    @Test
    public void noLimitAndVipNeverCharged() {
        // A finish time of now rules out any day-based reset in this test.
        long lastFinish = System.currentTimeMillis();
        sp.setShowFinishPageTimeByUser(T, lastFinish);
        sp.setSpendTiLiCntByUser(T, 9);
        // tl_num of 0 or -1 lifts the limit despite 9 spent, while 1 with 9 spent asks for more
        // chances.
        assertEquals("开始", text(game(0, 0, 1), R.id.tv_start_btn));
        assertEquals("开始", text(game(-1, 0, 1), R.id.tv_start_btn));
        assertEquals("更多挑战机会", text(game(1, 0, 1), R.id.tv_start_btn));

        // Both the login flag and the VIP flag are set before building the VIP game.
        sp.setIsWxLogin(true);
        sp.setIsVip(true);
        sp.setSpendTiLiCntByUser(T, 3);
        GameSZKJActivity game = game(3, 0, 1);
        assertEquals("开始", text(game, R.id.tv_start_btn));
        loseAtLevel2(game);
        // The VIP loss charges nothing and leaves the stored finish time unchanged.
        assertLives(T, 0, 3);
        assertEquals(lastFinish, sp.getShowFinishPageTimeByUser(T));
        assertEquals("重新开始", text(game, R.id.tv_errorpage_replay));
        // No ad icon on relive and no child in the feed-ad frame.
        assertEquals(View.INVISIBLE, game.findViewById(R.id.iv_errorpage_relive_ad_icon).getVisibility());
        assertEquals(0, ((ViewGroup) game.findViewById(R.id.fl_xxl)).getChildCount());
        // no ad: the relive runs at once, where an ad's answer would come later on the looper
        game.findViewById(R.id.fl_errorpage_relive).performClick();
        assertEquals(View.VISIBLE, game.findViewById(R.id.ll_game_page).getVisibility());
        idle(600);
        assertEquals(View.GONE, game.findViewById(R.id.ll_page_error).getVisibility());
        assertLives(T, 0, 3);
    }

    // Cells wait for 记住了; a loss keeps a higher stored best; clearing all 36 levels shows the clear page and stores 36
    @Test
    public void winAndLossRules() {
        sp.setBestLevelByUser("szkj", 12);
        GameSZKJActivity game = game(0, 0, 1);
        // No life limit, so the replay below needs no ad.
        tap(game, R.id.fl_startpage_btn);
        // The single level-1 cell; tapping it before 记住了 is refused with a toast and leaves it
        // shown.
        TextView one = numbers(game).get(0);
        one.performClick();
        assertEquals("请先点击\"记住了\"按钮", ShadowToast.getTextOfLatestToast());
        assertEquals(1, numbers(game).size());
        playLevel(game);
        loseAgain(game);
        assertEquals("12", text(game, R.id.tv_errorpage_best_result));
        assertEquals(12, sp.getBestLevelByUser("szkj"));

        tap(game, R.id.fl_errorpage_replay);
        tap(game, R.id.fl_startpage_btn);
        // Level n shows n numbered cells, up to 36, and all 36 must be cleared for the clear page.
        for (int level = 1; level <= 36; level++) {
            assertEquals(level, numbers(game).size());
            playLevel(game);
        }
        assertEquals(View.VISIBLE, game.findViewById(R.id.ll_tongguan_page).getVisibility());
        assertEquals(View.GONE, game.findViewById(R.id.ll_game_page).getVisibility());
        assertEquals(36, sp.getBestLevelByUser("szkj"));
        assertEquals(2, sp.getPassLevelCnt("szkj", "0"));
        tap(game, R.id.tv_tongguan_next);
        assertEquals(View.VISIBLE, game.findViewById(R.id.ll_start_page).getVisibility());
        tap(game, R.id.fl_startpage_btn);
        assertEquals(1, numbers(game).size());
    }

    private static GameSZKJActivity game(int tlNum, int tlNumZs, int resetDay) {
        // All three life extras are set, so each test chooses its limits and reset period.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameSZKJActivity.class)
                .putExtra("tl_num", tlNum).putExtra("tl_num_zs", tlNumZs).putExtra("tl_reset_day", resetDay);
        return Robolectric.buildActivity(GameSZKJActivity.class, intent).setup().get();
    }

    /** The shown numbered cells, in number order. */
    private static List<TextView> numbers(Activity game) {
        ViewGroup board = game.findViewById(R.id.fl_qipan);
        // 36 slots, one per possible number. Each visible cell is stored at its number minus 1, so
        // the list comes out in number order whatever the child order is.
        TextView[] cells = new TextView[36];
        int count = 0;
        for (int i = 0; i < board.getChildCount(); i++) {
            TextView cell = (TextView) board.getChildAt(i);
            if (cell.getVisibility() == View.VISIBLE && cell.getText().length() > 0) {
                // Every child of fl_qipan is cast to TextView. A shown number above 36 would fall
                // outside the array.
                cells[Integer.parseInt(cell.getText().toString()) - 1] = cell;
                count++;
            }
        }
        // Assumes the shown numbers are exactly 1..count; a gap would leave a null inside the
        // returned list.
        return Arrays.asList(cells).subList(0, count);
    }

    private static void playLevel(Activity game) {
        // Cells are read before 记住了, because that tap clears their text and numbers() would then
        // find none.
        List<TextView> cells = numbers(game);
        tap(game, R.id.tv_jizhule_btn);
        for (TextView cell : cells) {
            cell.performClick();
        }
        idle(600);
    }

    private static void loseAtLevel2(Activity game) {
        // Starts from the start page, wins level 1, then loses level 2. The caller must leave the
        // start page shown and a life available.
        tap(game, R.id.fl_startpage_btn);
        playLevel(game);
        loseAgain(game);
    }

    /** Taps the last number first on the shown level. */
    private static void loseAgain(Activity game) {
        List<TextView> cells = numbers(game);
        tap(game, R.id.tv_jizhule_btn);
        // The highest number on a level with two or more cells is never the one to tap first, so
        // this always loses.
        cells.get(cells.size() - 1).performClick();
        idle(600);
        assertEquals(View.VISIBLE, game.findViewById(R.id.ll_page_error).getVisibility());
    }
}
