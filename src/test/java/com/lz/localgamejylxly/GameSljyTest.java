/*
 * Robolectric tests drive the picture-counting game through its start, board, question and error
 * pages, and check what each level puts on the board and which answers are accepted. Each test
 * builds the activity either from the intent the main page starts or directly with a tl_num of 0.
 * The helpers read the board by the resource id each visible cell's drawable was made from.
 * answer() then counts the asked picture on the board and clicks the option whose text matches, or
 * one that differs. The sp preference store is written before taps to steer the life counters and
 * the stored best level.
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

import com.lz.localgamejylxly.activity.GameSLJYActivity;
import com.lz.localgamejylxly.activity.IndexActivity;
import com.lz.localgamejylxly.utils.CacheUtis.SharedPreferencesUtil;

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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Job 11 (数量记忆): count how often the asked picture was on the board. Lives rules: GameSzkjTest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class GameSljyTest {

    /**
     * Game type key passed to the life-counter setters and getters and to firstLossThenRelive.
     */
    private static final int T = GameSLJYActivity.GAME_TYPE_SLJY;
    /**
     * ANSWERS and TICKS are index-aligned: TICKS[i] is the tick beside option i, so the index
     * answer() returns addresses both arrays.
     */
    private static final int[] ANSWERS = {R.id.tv_dati_answer1, R.id.tv_dati_answer2, R.id.tv_dati_answer3};
    private static final int[] TICKS = {R.id.iv_dati_right1, R.id.iv_dati_right2, R.id.iv_dati_right3};

    @Rule
    public AppRule app = new AppRule();

    /**
     * Preference store shared by the tests and the activity. Values written here before a tap
     * decide what the activity shows next.
     */
    private final SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());

    // Job 11: main page (unlocked) -> start -> right answer -> next level -> wrong answer -> error page, feed ad, relive by ad, more chances by ad
    @Test
    public void playFromMainPageThroughErrorPageReliveAndMoreChance() {
        IndexActivity index = mainPageWithScenes("mIntTLNum_Sljy");
        // Entry 2 is marked unlocked before the click, so the started intent can be read at once,
        // with no wait on the looper.
        sp.setUnLockStatusByUser(2, true);
        index.findViewById(R.id.ll_sljy).performClick();
        Intent started = shadowOf(index).getNextStartedActivity();
        assertEquals(GameSLJYActivity.class.getName(), started.getComponent().getClassName());
        // The main page passes 3 regular and 2 gifted lives as extras, and later assertions count
        // against these limits.
        assertEquals(3, started.getIntExtra("tl_num", -1));
        assertEquals(2, started.getIntExtra("tl_num_zs", -1));
        GameSLJYActivity game = Robolectric.buildActivity(GameSLJYActivity.class, started).setup().get();
        assertEquals("开始", text(game, R.id.tv_start_btn));

        tap(game, R.id.fl_startpage_btn);
        assertEquals(View.VISIBLE, game.findViewById(R.id.ll_game_page).getVisibility());
        assertEquals(View.GONE, game.findViewById(R.id.ll_start_page).getVisibility());
        assertTrue(board(game).size() > 0);
        tap(game, R.id.tv_start_dati_btn);
        assertEquals(View.VISIBLE, game.findViewById(R.id.ll_dati_page).getVisibility());
        // The returned index is the option that held the right count, so its tick must show.
        int right = answer(game, true);
        assertEquals(View.VISIBLE, game.findViewById(TICKS[right]).getVisibility());
        tap(game, R.id.tv_datipage_next);
        assertEquals("2", text(game, R.id.tv_level_title));
        assertEquals(View.VISIBLE, game.findViewById(R.id.ll_game_page).getVisibility());

        tap(game, R.id.tv_start_dati_btn);
        // The question and its options are saved before the wrong answer. After the relive they
        // must come back unchanged, which shows the relive replays the same level and does not
        // draw a new one.
        int asked = picture((ImageView) game.findViewById(R.id.iv_dati_icon));
        List<String> options = options(game);
        answer(game, false);
        firstLossThenRelive(game, "sljy", T, "relive3");
        assertEquals(View.VISIBLE, game.findViewById(R.id.ll_game_page).getVisibility());
        // The relive restarts the memorising countdown from 10.
        assertEquals("10", text(game, R.id.tv_game_time));
        tap(game, R.id.tv_start_dati_btn);
        assertEquals(asked, picture((ImageView) game.findViewById(R.id.iv_dati_icon)));
        assertEquals(options, options(game));
        assertEquals("2", text(game, R.id.tv_level_title));

        // the next loss spends the last life
        sp.setSpendNewPersonTiLiCntByUser(T, 2);
        // Gifted spent equals the 2 given and regular spent is 2 of 3. The loss below raises
        // regular to 3, so no life remains and the replay button offers more chances through an
        // ad.
        sp.setSpendTiLiCntByUser(T, 2);
        answer(game, false);
        assertEquals("更多挑战机会", text(game, R.id.tv_errorpage_replay));
        assertEquals(View.VISIBLE, game.findViewById(R.id.iv_errorpage_replay_ad_icon).getVisibility());
        assertEquals(3, sp.getSpendTiLiCntByUser(T));
        // Watching the ad for more chances sets regular spent back to 0 and returns to the start
        // page at level 1.
        tap(game, R.id.fl_errorpage_replay);
        assertTrue(reported("more_chance"));
        assertEquals(0, sp.getSpendTiLiCntByUser(T));
        assertEquals(View.VISIBLE, game.findViewById(R.id.ll_start_page).getVisibility());
        assertEquals("1", text(game, R.id.tv_level_title));
        assertEquals(2, sp.getPassLevelCnt("sljy", "0"));
    }

    // The 10 s countdown opens the question; "next" needs a right answer; a second pick after it is refused
    @Test
    public void countdownAndAnswerRules() {
        // tl_num 0 means no life limit, so losses here never block a restart.
        GameSLJYActivity game = game();
        tap(game, R.id.fl_startpage_btn);
        // Half of the 10 s countdown has passed, and the board is still shown.
        idle(5000);
        assertEquals("5", text(game, R.id.tv_game_time));
        assertEquals(View.VISIBLE, game.findViewById(R.id.ll_game_page).getVisibility());
        // When the countdown reaches 0, the question page opens without a tap on
        // tv_start_dati_btn.
        idle(5000);
        assertEquals("0", text(game, R.id.tv_game_time));
        assertEquals(View.VISIBLE, game.findViewById(R.id.ll_dati_page).getVisibility());
        assertEquals(View.GONE, game.findViewById(R.id.ll_game_page).getVisibility());

        // "Next" before any pick only shows a toast; the level stays at 1.
        tap(game, R.id.tv_datipage_next);
        assertEquals("请先选择图标的数量", ShadowToast.getTextOfLatestToast());
        assertEquals("1", text(game, R.id.tv_level_title));
        int right = answer(game, true);
        // (right + 1) % 3 is always a different option in 0..2, e.g. right 2 gives 0, so this is a
        // second pick after the right one.
        game.findViewById(ANSWERS[(right + 1) % 3]).performClick();
        idle(600);
        assertEquals("请开始下一题", ShadowToast.getTextOfLatestToast());
        // The late wrong pick is refused: no error page, and the tick stays on the right option.
        assertEquals(View.GONE, game.findViewById(R.id.ll_page_error).getVisibility());
        assertEquals(View.VISIBLE, game.findViewById(TICKS[right]).getVisibility());
    }

    // Levels 1-5: 3 kinds up to 3 copies, 6-10: 4 kinds, 11: 5 kinds up to 4; options hold the count; a loss keeps a higher best
    @Test
    public void levelContentAndLossRules() {
        // A stored best of 12 is above anything this run reaches, so the loss at the end must keep
        // it.
        sp.setBestLevelByUser("sljy", 12);
        GameSLJYActivity game = game();
        tap(game, R.id.fl_startpage_btn);
        for (int level = 1; level <= 11; level++) {
            // Expected limits per level, e.g. level 7 gives 4 kinds with at most 3 copies each,
            // and level 11 gives 5 kinds with at most 4.
            int kinds = level <= 5 ? 3 : level <= 10 ? 4 : 5;
            int maxCnt = level <= 10 ? 3 : 4;
            Map<Integer, Integer> counts = new HashMap<>();
            // Maps each picture's resource id to the number of visible cells showing it; merge
            // adds 1 per repeat.
            for (ImageView cell : board(game)) {
                counts.merge(picture(cell), 1, Integer::sum);
            }
            assertEquals(kinds, counts.size());
            assertTrue(counts.values().stream().allMatch(n -> n <= maxCnt));
            tap(game, R.id.tv_start_dati_btn);
            int asked = picture((ImageView) game.findViewById(R.id.iv_dati_icon));
            List<String> options = options(game);
            // The three options must be distinct and strictly ascending, lie within 1..maxCnt, and
            // include the true count of the asked picture.
            assertEquals(3, options.stream().distinct().count());
            assertTrue(options.contains("" + counts.get(asked)));
            for (int i = 0; i < 3; i++) {
                int option = Integer.parseInt(options.get(i));
                assertTrue(option >= 1 && option <= maxCnt && (i == 0 || option > Integer.parseInt(options.get(i - 1))));
            }
            // The loop does not advance past level 11, so the wrong answer below happens on level
            // 11.
            if (level < 11) {
                answer(game, true);
                tap(game, R.id.tv_datipage_next);
                assertEquals("" + (level + 1), text(game, R.id.tv_level_title));
            }
        }
        // A loss on level 11 reports 10, the number of levels cleared, while the higher stored
        // best of 12 stays.
        answer(game, false);
        assertEquals("10", text(game, R.id.tv_errorpage_current_result));
        assertEquals("12", text(game, R.id.tv_errorpage_best_result));
        assertEquals(12, sp.getBestLevelByUser("sljy"));
        assertEquals(1, sp.getPassLevelCnt("sljy", "0"));
    }

    private static GameSLJYActivity game() {
        // Only tl_num is set; setup() takes the activity through create, start and resume.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameSLJYActivity.class).putExtra("tl_num", 0);
        return Robolectric.buildActivity(GameSLJYActivity.class, intent).setup().get();
    }

    /** The pictures shown on the board. */
    private static List<ImageView> board(Activity game) {
        // Each child of fl_qipan is a cell ViewGroup whose first child is the picture. Hidden
        // cells are skipped, so only what the player sees is counted.
        ViewGroup qipan = game.findViewById(R.id.fl_qipan);
        List<ImageView> cells = new ArrayList<>();
        for (int i = 0; i < qipan.getChildCount(); i++) {
            ViewGroup cell = (ViewGroup) qipan.getChildAt(i);
            if (cell.getVisibility() == View.VISIBLE) {
                cells.add((ImageView) cell.getChildAt(0));
            }
        }
        return cells;
    }

    private static int picture(ImageView view) {
        // Two cells show the same picture when their drawables were made from the same resource
        // id, read through Robolectric's drawable shadow.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static List<String> options(Activity game) {
        List<String> options = new ArrayList<>();
        for (int id : ANSWERS) {
            options.add(text(game, id));
        }
        return options;
    }

    /** Picks the right count (or a wrong one) for the asked picture, read from the board; returns the option's index. */
    private static int answer(Activity game, boolean right) {
        int asked = picture((ImageView) game.findViewById(R.id.iv_dati_icon));
        // Counts the cells on the board that show the asked picture.
        long count = board(game).stream().filter(cell -> picture(cell) == asked).count();
        for (int i = 0; i < 3; i++) {
            // Comparing the match against `right` picks the first option equal to the count when
            // right is true, or the first unequal one otherwise. With count 2 and options 1,2,3,
            // right gives index 1 and wrong gives index 0; the 600 ms idle lets the delayed result
            // run.
            if (text(game, ANSWERS[i]).equals("" + count) == right) {
                game.findViewById(ANSWERS[i]).performClick();
                idle(600);
                return i;
            }
        }
        // Reached only if no option fits, e.g. the true count is missing from the options.
        throw new AssertionError("no option");
    }
}
