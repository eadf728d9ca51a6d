/*
 * Robolectric tests of GameKsppActivity, driven through its views. Each test builds the activity
 * from an intent, taps the card views on fl_qipan, and lets timed animations finish with idle. It
 * then checks the step counter, the pass page and the values stored in SharedPreferencesUtil.
 * Pairs are found from the drawable resource behind each card's hidden picture, so a test can open
 * matching or mismatched cards on purpose. Tests that need the lives used up set the spent count
 * by hand.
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
import com.lz.localgamejylxly.activity.GameKsppActivity;
import com.lz.localgamejylxly.activity.IndexActivity;
import com.lz.localgamejylxly.activity.MyResultDetailActivity;
import com.lz.localgamejylxly.activity.MyResultTotalActivity;
import com.lz.localgamejylxly.utils.CacheUtis.SharedPreferencesUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Job 9 (快速匹配): pairs of pictures turned two at a time, the step count and its best, the size
 * popup (4 / 6), more chances and VIP.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class GameKsppTest {

    /**
     * The game-type key used with the SharedPreferencesUtil getters and with assertLives.
     */
    private static final int T = GameKsppActivity.GAME_TYPE_KSPP;

    @Rule
    public AppRule app = new AppRule();

    /**
     * Read and written directly, to preset records or spent lives and to check what the game
     * stored.
     */
    private final SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());

    // Job 9: main page -> unlock ad -> start -> 6 x 6 from the popup -> all pairs -> pass page ->
    // again on the last life -> more chances by ad, VIP, and the results screen
    @Test
    public void playFromMainPageThroughPassPage() {
        Intent started = openByUnlockAd("mIntTLNum_Kspp", R.id.iv_suo_kspp, R.id.ll_kspp, GameKsppActivity.class, T);
        // tl_num is 3. After setSpendTiLiCntByUser(T, 3) further below, the pass page no longer
        // offers the again button.
        assertEquals(3, started.getIntExtra("tl_num", -1));
        assertEquals(2, started.getIntExtra("tl_num_zs", -1));
        GameKsppActivity game = Robolectric.buildActivity(GameKsppActivity.class, started).setup().get();
        assertEquals(View.VISIBLE, game.findViewById(R.id.tv_start_page_start).getVisibility());

        tap(game, R.id.tv_start_page_start);
        assertEquals(View.GONE, game.findViewById(R.id.ll_start_page).getVisibility());
        assertEquals("4 x 4", text(game, R.id.tv_select_num_oneline));
        // The default size gives a 4 × 4 board of 16 card views.
        assertEquals(16, cells(game).size());
        assertLives(T, 1, 0);
        assertTrue(((ViewGroup) game.findViewById(R.id.fl_xxl)).getChildCount() > 0);
        assertTrue(reported("xxl"));

        game.findViewById(R.id.fl_select_grid).performClick();
        PopupWindow pop = popup();
        assertEquals(Arrays.asList("4 x 4", "6 x 6"), rows(pop));
        // The arrow icon turns up while the popup is open and turns back down once it closes.
        assertEquals(R.mipmap.play_btn_up, icon(game));
        row(pop, "6 x 6").performClick();
        idle(600);
        assertFalse(pop.isShowing());
        assertEquals(R.mipmap.play_btn_down, icon(game));
        assertEquals("6 x 6", text(game, R.id.tv_select_num_oneline));
        // The 6 × 6 choice is stored as game mode 4, not 6. winRulesAndBestSteps reads mode 4 back
        // as 6 × 6.
        assertEquals(4, sp.getGameMode(T));
        assertLives(T, 2, 0);
        List<View> cells = cells(game);
        assertEquals(36, cells.size());
        // Every picture appears exactly twice, so the 36 cells form 18 pairs.
        for (List<View> pair : pairs(cells)) {
            assertEquals(2, pair.size());
        }

        List<List<View>> pairs = pairs(cells);
        View first = pairs.get(0).get(0);
        // A step counts each card turned, so a single tap already reads 1.
        first.performClick();
        assertEquals("1", text(game, R.id.tv_game_steps));
        // After 1000 ms the cover of the turned card has faded to alpha 0, showing its picture.
        idle(1000);
        assertEquals(0f, cover(first).getAlpha(), 0f);
        tapCell(pairs.get(0).get(1));
        // A matched pair fades out, so the first card's whole view is at alpha 0 once its partner
        // has been turned.
        assertEquals(0f, first.getAlpha(), 0f);
        // The other 17 pairs at two taps each bring the count to 36, the fewest possible on 6 × 6,
        // and that becomes the best.
        play(pairs.subList(1, pairs.size()), null);
        assertEquals(View.VISIBLE, game.findViewById(R.id.ll_pass_level).getVisibility());
        assertEquals("36", text(game, R.id.tv_pass_page_steps));
        assertEquals(36, sp.getBestLevelTimeByUser(T, "6"));
        assertEquals(1, sp.getPassLevelCnt("kspp", "6"));
        assertEquals(View.VISIBLE, game.findViewById(R.id.tv_start_again_passlevel).getVisibility());
        assertTrue(((ViewGroup) game.findViewById(R.id.fl_xxl)).getChildCount() > 0);

        // "Again" deals a new 36-card board with the step counter back at 0.
        tap(game, R.id.tv_start_again_passlevel);
        assertLives(T, 2, 1);
        cells = cells(game);
        assertEquals(36, cells.size());
        assertEquals("0", text(game, R.id.tv_game_steps));
        // the earlier rounds used up the rest of the lives
        sp.setSpendTiLiCntByUser(T, 3);
        pairs = pairs(cells);
        // Two first cards from different pairs add 2 steps. play then taps all 36 cards, for 38 in
        // total; that is worse than 36, so the best stays.
        tapCell(pairs.get(0).get(0));
        tapCell(pairs.get(1).get(0));
        play(pairs, null);
        assertEquals("38", text(game, R.id.tv_pass_page_steps));
        assertEquals(36, sp.getBestLevelTimeByUser(T, "6"));
        // The pass count rises with every win, here to 2, even without a new best.
        assertEquals(2, sp.getPassLevelCnt("kspp", "6"));
        assertEquals(View.GONE, game.findViewById(R.id.tv_start_again_passlevel).getVisibility());
        // With no lives left, the again button is hidden and the no-lives panel takes its place.
        assertEquals(View.VISIBLE, game.findViewById(R.id.fl_pass_level_notili).getVisibility());

        moreChanceThenVip(game, started, GameKsppActivity.class, T);

        // The results screen reads the same stored values: 2 wins and a best of 36 for size 6, and
        // none for size 4.
        MyResultTotalActivity total = Robolectric.buildActivity(MyResultTotalActivity.class).setup().get();
        total.findViewById(R.id.fl_kuaisupipei).performClick();
        Activity detail = Robolectric.buildActivity(MyResultDetailActivity.class,
                shadowOf(total).getNextStartedActivity()).setup().get();
        assertEquals("我的快速匹配成绩", text(detail, R.id.tv_title));
        assertEquals("2", text(detail, R.id.tv_cnt6));
        assertEquals("36", text(detail, R.id.tv_time6));
        assertEquals("0", text(detail, R.id.tv_cnt4));
    }

    // K1: a card left open when another size is chosen must not pair with the new board's first card
    @Test
    public void sizeChangeWithOneCardOpenLeavesNewBoardPlayable() {
        GameKsppActivity game = game(0, 0);
        tap(game, R.id.tv_start_page_start);
        View open = cells(game).get(0);
        tapCell(open);
        assertEquals(0f, cover(open).getAlpha(), 0f);

        // Choosing another size throws away the open card. The new board starts at 0 steps with
        // every cover closed.
        choose(game, "6 x 6");
        List<View> cells = cells(game);
        assertEquals(36, cells.size());
        assertEquals("0", text(game, R.id.tv_game_steps));
        assertEquals(1f, cover(cells.get(0)).getAlpha(), 0f);
        // Passing cells.get(0) as last moves its pair to the end, with that card tapped second. A
        // win at exactly 36 shows that no tap was lost to the discarded card.
        play(pairs(cells), cells.get(0));
        assertEquals(View.VISIBLE, game.findViewById(R.id.ll_pass_level).getVisibility());
        assertEquals("36", text(game, R.id.tv_pass_page_steps));
    }

    // Open and cleared cards ignore taps; a wrong pair turns back after a look, a right pair goes;
    // the board is won when every pair is gone; a best step count is replaced only by a lower one
    @Test
    public void winRulesAndBestSteps() {
        // A stored best of 17 for size "4" must survive a worse round and give way to a better
        // one.
        sp.setBestLevelTimeByUser(T, "4", 17);
        GameKsppActivity game = game(0, 0);
        tap(game, R.id.tv_start_page_start);
        List<List<View>> pairs = pairs(cells(game));
        View a = pairs.get(0).get(0);
        View b = pairs.get(1).get(0);
        // The second tap on the card that is already open is ignored, so the steps stay at 1.
        tapCell(a);
        tapCell(a);
        assertEquals("1", text(game, R.id.tv_game_steps));
        // With two different cards open, both stay face up for a look: 450 ms in, both covers are
        // still at alpha 0.
        b.performClick();
        idle(450);
        assertEquals(0f, cover(a).getAlpha(), 0f);
        assertEquals(0f, cover(b).getAlpha(), 0f);
        // A third card tapped while the wrong pair is still showing is ignored, so the count stays
        // at 2. After the look, both covers close again.
        pairs.get(2).get(0).performClick();
        assertEquals("2", text(game, R.id.tv_game_steps));
        idle(1000);
        assertEquals(1f, cover(a).getAlpha(), 0f);
        assertEquals(1f, cover(b).getAlpha(), 0f);

        // Steps 3 and 4 open a matching pair. The first card fades to alpha 0 and its partner
        // shrinks to scale 0.
        tapCell(a);
        tapCell(pairs.get(0).get(1));
        assertEquals(0f, a.getAlpha(), 0f);
        assertEquals(0f, pairs.get(0).get(1).getScaleX(), 0f);
        // A cleared card ignores taps, so the count stays at 4.
        tapCell(a);
        assertEquals("4", text(game, R.id.tv_game_steps));
        // Six more pairs are cleared and the pass page is still hidden, because the win needs
        // every pair gone.
        play(pairs.subList(1, pairs.size() - 1), null);
        assertEquals(View.GONE, game.findViewById(R.id.ll_pass_level).getVisibility());
        play(pairs.subList(pairs.size() - 1, pairs.size()), null);
        assertEquals(View.VISIBLE, game.findViewById(R.id.ll_pass_level).getVisibility());
        // 18 steps is the 4 taken so far plus 2 for each of the 7 pairs left. 18 is above 17, so
        // the stored best stays.
        assertEquals("18", text(game, R.id.tv_pass_page_steps));
        assertEquals(17, sp.getBestLevelTimeByUser(T, "4"));

        tap(game, R.id.tv_start_again_passlevel);
        play(pairs(cells(game)), null);
        // A perfect round of 16 steps replaces the best of 17, while the size-6 record stays at 0.
        assertEquals("16", text(game, R.id.tv_pass_page_steps));
        assertEquals(16, sp.getBestLevelTimeByUser(T, "4"));
        assertEquals(2, sp.getPassLevelCnt("kspp", "4"));
        assertEquals(0, sp.getBestLevelTimeByUser(T, "6"));

        // Stored mode 4 opens at 6 × 6; an unknown mode such as 7 opens at 4 × 4.
        sp.setGameMode(T, 4);
        assertEquals("6 x 6", text(game(0, 0), R.id.tv_select_num_oneline));
        sp.setGameMode(T, 7);
        assertEquals("4 x 4", text(game(0, 0), R.id.tv_select_num_oneline));
    }

    // A life is charged when a round starts (start, another size, again); the same size costs
    // nothing; with no lives another size brings back the start page and keeps the size
    @Test
    public void livesChargedPerRound() {
        // The intent carries 3 and 2 for the two life counts, so every charge can be seen through
        // assertLives.
        GameKsppActivity game = game(3, 2);
        tap(game, R.id.tv_start_page_start);
        assertLives(T, 1, 0);
        View open = cells(game).get(0);
        tapCell(open);
        // Choosing the size already in play keeps the round, the open card and its step, and
        // charges nothing.
        choose(game, "4 x 4");
        assertLives(T, 1, 0);
        assertEquals("1", text(game, R.id.tv_game_steps));
        assertEquals(0f, cover(open).getAlpha(), 0f);
        game.findViewById(R.id.fl_select_grid).performClick();
        // Closing the popup without a choice charges nothing and restores the down arrow.
        popup().dismiss();
        idle(600);
        assertEquals(R.mipmap.play_btn_down, icon(game));
        assertLives(T, 1, 0);

        // Each change to a different size starts a new round and charges it.
        choose(game, "6 x 6");
        assertLives(T, 2, 0);
        choose(game, "4 x 4");
        assertLives(T, 2, 1);
        // 4 × 4 is stored as mode 3.
        assertEquals(3, sp.getGameMode(T));
        play(pairs(cells(game)), null);
        tap(game, R.id.tv_start_again_passlevel);
        assertLives(T, 2, 2);
        assertEquals(16, cells(game).size());

        // With all three lives spent, choosing another size charges nothing more. It keeps mode 3
        // and the 4 × 4 label, and returns to the start page showing its no-lives panel, with the
        // size picker hidden.
        sp.setSpendTiLiCntByUser(T, 3);
        choose(game, "6 x 6");
        assertLives(T, 2, 3);
        assertEquals(3, sp.getGameMode(T));
        assertEquals("4 x 4", text(game, R.id.tv_select_num_oneline));
        assertEquals(View.VISIBLE, game.findViewById(R.id.ll_start_page).getVisibility());
        assertEquals(View.VISIBLE, game.findViewById(R.id.ll_start_page_notili).getVisibility());
        assertEquals(View.GONE, game.findViewById(R.id.fl_select_grid).getVisibility());
    }

    /**
     * Builds the game straight from an intent, skipping the main page; tl_reset_day is always 1
     * here.
     */
    private static GameKsppActivity game(int tlNum, int tlNumZs) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameKsppActivity.class)
                .putExtra("tl_num", tlNum).putExtra("tl_num_zs", tlNumZs).putExtra("tl_reset_day", 1);
        return Robolectric.buildActivity(GameKsppActivity.class, intent).setup().get();
    }

    /**
     * The board's children in child order, one view per card.
     */
    private static List<View> cells(Activity game) {
        ViewGroup board = game.findViewById(R.id.fl_qipan);
        List<View> cells = new ArrayList<>();
        for (int i = 0; i < board.getChildCount(); i++) {
            cells.add(board.getChildAt(i));
        }
        return cells;
    }

    /** The cover over a card's picture: seen (alpha 1) while the card is closed. */
    private static View cover(View cell) {
        return cell.findViewById(R.id.view_grid_bg);
    }

    /** The cells grouped by the picture under their cover. */
    private static List<List<View>> pairs(List<View> cells) {
        // LinkedHashMap keeps the pairs in the order their first card appears on the board.
        Map<Integer, List<View>> pairs = new LinkedHashMap<>();
        for (View cell : cells) {
            // Robolectric records which resource each drawable was created from, which lets cards
            // be matched without turning them.
            int picture = shadowOf(((ImageView) cell.findViewById(R.id.iv_grid_id)).getDrawable()).getCreatedFromResId();
            pairs.computeIfAbsent(picture, k -> new ArrayList<>()).add(cell);
        }
        return new ArrayList<>(pairs.values());
    }

    /** Turns every pair, the pair holding {@code last} at the end (its open card second). */
    private static void play(List<List<View>> pairs, View last) {
        // The pair holding last is moved to the end and reordered so last is tapped after its
        // partner. When last is null, no pair matches and the order stays the same.
        List<List<View>> order = new ArrayList<>(pairs);
        for (List<View> pair : pairs) {
            if (pair.contains(last)) {
                order.remove(pair);
                List<View> lastPair = new ArrayList<>(pair);
                lastPair.remove(last);
                lastPair.add(last);
                order.add(lastPair);
            }
        }
        for (List<View> pair : order) {
            for (View cell : pair) {
                tapCell(cell);
            }
        }
    }

    private static void tapCell(View cell) {
        // A full second of looper time lets each flip, match fade or turn-back finish before the
        // next tap.
        cell.performClick();
        idle(1000);
    }
}
