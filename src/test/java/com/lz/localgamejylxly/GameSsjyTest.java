/*
 * Robolectric tests drive the tile game, where each round reveals one more tile and the player
 * must tap the one just added. Tapping any earlier tile ends the run. The tests keep a set of
 * already-tapped tile views across calls. tapNew subtracts that set from the visible tiles, so
 * exactly one tile must remain, and it taps that one. The tests cover entry from the main page,
 * relive and more chances after a loss, a full 64-round clear, and the score and best level stored
 * after a loss.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgamejylxly.activity.GameSSJYActivity;
import com.lz.localgamejylxly.activity.IndexActivity;
import com.lz.localgamejylxly.utils.CacheUtis.SharedPreferencesUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Job 12 (图形速记, main page entry txsj): tap the tile that was just added. Lives rules: GameSzkjTest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class GameSsjyTest {

    /**
     * Game type key for the life counters and for firstLossThenRelive.
     */
    private static final int T = GameSSJYActivity.GAME_TYPE_SSJY;

    @Rule
    public AppRule app = new AppRule();

    private final SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());

    // Job 12: main page (unlock ad) -> start -> new tile -> old tile -> error page, feed ad, relive by ad, more chances by ad
    @Test
    public void playFromMainPageThroughErrorPageReliveAndMoreChance() {
        IndexActivity index = mainPageWithScenes("mIntTLNum_txsj");
        index.findViewById(R.id.ll_txsj).performClick();
        // One-slot array, so the lambda can store the intent it finds; a lambda cannot assign a
        // local variable.
        Intent[] started = new Intent[1];
        // This entry is not marked unlocked first, so the looper is idled until the main page
        // starts the game.
        assertTrue(AppRule.idleUntil(() -> (started[0] = shadowOf(index).getNextStartedActivity()) != null));
        assertEquals(GameSSJYActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals(3, started[0].getIntExtra("tl_num", -1));
        assertEquals(2, started[0].getIntExtra("tl_num_zs", -1));
        GameSSJYActivity game = Robolectric.buildActivity(GameSSJYActivity.class, started[0]).setup().get();
        assertEquals("开始", text(game, R.id.tv_start_btn));

        tap(game, R.id.fl_startpage_btn);
        assertEquals(View.VISIBLE, game.findViewById(R.id.ll_game_page).getVisibility());
        assertEquals(View.GONE, game.findViewById(R.id.ll_start_page).getVisibility());
        Set<View> tapped = new HashSet<>();
        // Round 1 shows a single tile.
        assertEquals(1, shown(game).size());
        tapNew(game, tapped);
        assertEquals("2", text(game, R.id.tv_level_title));
        assertEquals(2, shown(game).size());
        // The round-1 tile, which is already tapped; tapping it again is a wrong tap.
        View old = tapped.iterator().next();
        old.performClick();
        idle(600);

        // The tapped set still holds every earlier tile after the relive, so tapNew finds exactly
        // the one new tile.
        firstLossThenRelive(game, "ssjy", T, "relive2");
        assertEquals(View.VISIBLE, game.findViewById(R.id.ll_game_page).getVisibility());
        assertEquals(View.VISIBLE, game.findViewById(R.id.ll_title_level).getVisibility());
        tapNew(game, tapped);
        // The relive kept the progress of the lost run: the level and the tile count are both 3.
        assertEquals("3", text(game, R.id.tv_level_title));
        assertEquals(3, shown(game).size());

        // the next loss spends the last life
        sp.setSpendNewPersonTiLiCntByUser(T, 2);
        sp.setSpendTiLiCntByUser(T, 2);
        // The same old tile is reused to lose at round 3.
        old.performClick();
        idle(600);
        // Exact match, including the two trailing spaces: 2 right taps were made.
        assertEquals("2  ", text(game, R.id.tv_errorpage_current_result));
        assertEquals("更多挑战机会", text(game, R.id.tv_errorpage_replay));
        assertEquals(View.VISIBLE, game.findViewById(R.id.iv_errorpage_replay_ad_icon).getVisibility());
        assertEquals(3, sp.getSpendTiLiCntByUser(T));
        tap(game, R.id.fl_errorpage_replay);
        assertTrue(reported("more_chance"));
        assertEquals(0, sp.getSpendTiLiCntByUser(T));
        assertEquals(View.VISIBLE, game.findViewById(R.id.ll_start_page).getVisibility());
        // The run's 2 right taps became the stored best.
        assertEquals(2, sp.getBestLevelByUser("ssjy"));
        assertEquals(2, sp.getPassLevelCnt("ssjy", "0"));
        tap(game, R.id.fl_startpage_btn);
        assertEquals(1, shown(game).size());
    }

    // Each round shows one new tile with the next picture (30 different first); all 64 clear the board and store 64
    @Test
    public void winRules() {
        // The pass count starts at 4, so the full clear below must raise it to 5.
        sp.setPassLevelCnt("ssjy", "0", 4);
        GameSSJYActivity game = game();
        tap(game, R.id.fl_startpage_btn);
        Set<View> tapped = new HashSet<>();
        Set<Integer> pictures = new HashSet<>();
        // Round r shows r tiles; the 64th right tap clears the board.
        for (int round = 1; round <= 64; round++) {
            List<View> shown = shown(game);
            assertEquals(round, shown.size());
            View added = tapNew(game, tapped);
            // Set.add returns false on a repeat, so the first 30 new tiles must each show a
            // different picture; later ones may repeat.
            if (round <= 30) {
                assertTrue(pictures.add(shadowOf(((ImageView) ((ViewGroup) added).getChildAt(0)).getDrawable()).getCreatedFromResId()));
            }
        }
        // After round 64 the clear page replaces the game page.
        assertEquals(View.VISIBLE, game.findViewById(R.id.ll_tongguan_page).getVisibility());
        assertEquals(View.GONE, game.findViewById(R.id.ll_game_page).getVisibility());
        assertEquals(64, sp.getBestLevelByUser("ssjy"));
        assertEquals(5, sp.getPassLevelCnt("ssjy", "0"));
        tap(game, R.id.tv_tongguan_next);
        assertEquals(View.VISIBLE, game.findViewById(R.id.ll_start_page).getVisibility());
        assertEquals("1", text(game, R.id.tv_level_title));
        tap(game, R.id.fl_startpage_btn);
        assertEquals(1, shown(game).size());
    }

    // Tapping any earlier tile ends the run with the number of right taps; a higher stored best stays
    @Test
    public void lossRules() {
        sp.setBestLevelByUser("ssjy", 12);
        GameSSJYActivity game = game();
        tap(game, R.id.fl_startpage_btn);
        Set<View> tapped = new HashSet<>();
        List<View> order = new ArrayList<>();
        // order keeps the tiles in tap order, so order.get(4) is the tile added in round 5.
        for (int round = 1; round <= 10; round++) {
            order.add(tapNew(game, tapped));
        }
        // Tapping an earlier tile in round 11 ends the run.
        order.get(4).performClick();
        idle(600);
        assertEquals(View.VISIBLE, game.findViewById(R.id.ll_page_error).getVisibility());
        // The score is the 10 right taps, and the higher stored best of 12 is left alone.
        assertEquals("10", text(game, R.id.tv_errorpage_current_result));
        assertEquals("12", text(game, R.id.tv_errorpage_best_result));
        assertEquals(12, sp.getBestLevelByUser("ssjy"));
    }

    private static GameSSJYActivity game() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameSSJYActivity.class).putExtra("tl_num", 0);
        return Robolectric.buildActivity(GameSSJYActivity.class, intent).setup().get();
    }

    /** The tiles shown on the board. */
    private static List<View> shown(Activity game) {
        // Keeps visible children of fl_qipan in child order; the tiles themselves take the clicks.
        ViewGroup qipan = game.findViewById(R.id.fl_qipan);
        List<View> tiles = new ArrayList<>();
        for (int i = 0; i < qipan.getChildCount(); i++) {
            // Hidden children are tiles not yet revealed.
            if (qipan.getChildAt(i).getVisibility() == View.VISIBLE) {
                tiles.add(qipan.getChildAt(i));
            }
        }
        return tiles;
    }

    /** Taps the one shown tile not tapped before, and waits for the next round. */
    private static View tapNew(Activity game, Set<View> tapped) {
        List<View> added = shown(game);
        // Tiles already tapped are removed, leaving the new tile; the assert fails if zero or
        // several are left.
        added.removeAll(tapped);
        assertEquals(1, added.size());
        // The tile is added to the set before the click, so the next call treats it as old.
        tapped.add(added.get(0));
        added.get(0).performClick();
        idle(600);
        return added.get(0);
    }
}
