/*
 * Robolectric tests for the results pages reached from Settings. Each test launches the main page
 * through AppRule and may write wins for six games into the preferences singleton before it moves
 * on. It then follows the head icon, Settings and the results entry, building each screen from the
 * intent the previous one recorded. The totals page shows a play count and a best figure for each
 * game, and the detail page shows a count and best time for each board from 3x3 to 8x8. Each game
 * stores its figures in its own unit, so the tests pin down how each one is formatted.
 */
package com.lz.localgamejylxly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static com.lz.localgamejylxly.Play.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lz.localgamejylxly.activity.IndexActivity;
import com.lz.localgamejylxly.activity.MyResultDetailActivity;
import com.lz.localgamejylxly.activity.MyResultTotalActivity;
import com.lz.localgamejylxly.activity.SettingActivity;
import com.lz.localgamejylxly.utils.CacheUtis.SharedPreferencesUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * Fixed screen qualifiers keep layout and resource choice the same on every machine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ResultTest {

    /**
     * Active for every test; its static helpers launch the main page, and the navigation below
     * relies on that.
     */
    @Rule
    public AppRule app = new AppRule();

    /**
     * Set in openResults, so storeRecords can only run after it.
     */
    private SharedPreferencesUtil sp;

    /** Main page, head icon, Settings, 我的成绩; records (when asked) stored for the registered user first. */
    private MyResultTotalActivity openResults(boolean withRecords) {
        IndexActivity index = AppRule.launchToMainPage();
        sp = SharedPreferencesUtil.getInstance(index);
        // Records are written before any navigation, so the results pages find them when they are
        // built.
        if (withRecords) {
            storeRecords();
        }
        index.findViewById(R.id.fl_head).performClick();
        SettingActivity setting = next(index, SettingActivity.class);
        tap(setting, R.id.ll_my_result);
        return next(setting, MyResultTotalActivity.class);
    }

    /** Stores what the six games store after these wins (times as each game keeps them). */
    private void storeRecords() {
        // The szkj count of 4 and best level of 12 appear in the shuzikongjian fields as "4 12".
        sp.setPassLevelCnt("szkj", "0", 4);
        sp.setBestLevelByUser("szkj", 12);
        // The xzfk counts add up to 2 + 1 + 1 + 3 = 7, and the times are in seconds. The totals
        // show 7 and the smallest time, 25, as "00:25".
        sp.setPassLevelCnt("xzfk", "4", 2);
        sp.setPassLevelCnt("xzfk", "5", 1);
        sp.setPassLevelCnt("xzfk", "6", 1);
        sp.setPassLevelCnt("xzfk", "7", 3);
        sp.setBestLevelTimeByUser(3, "4", 40);
        sp.setBestLevelTimeByUser(3, "5", 25);
        // 3725 s is 1 h 2 min 5 s, which the detail page shows as "01:02:05", so times of an hour
        // or more gain an hours field.
        sp.setBestLevelTimeByUser(3, "6", 3725);
        sp.setBestLevelTimeByUser(3, "7", 30);
        // Type 4 stores step counts rather than times: 1 + 2 = 3 plays and the fewest steps, 9,
        // give "3 9".
        sp.setPassLevelCnt("kspp", "4", 1);
        sp.setPassLevelCnt("kspp", "6", 2);
        sp.setBestLevelTimeByUser(4, "4", 14);
        sp.setBestLevelTimeByUser(4, "6", 9);
        sp.setPassLevelCnt("mwset", "3", 5);
        sp.setPassLevelCnt("mwset", "5", 1);
        sp.setPassLevelCnt("mwset", "8", 1);
        // Type 5 stores milliseconds. 65007 shows as "01:05.007", the smallest value, 7045, is the
        // best at "00:07.045", and 3723456 is 1 h 2 min 3.456 s.
        sp.setBestLevelTimeByUser(5, "3", 65007);
        sp.setBestLevelTimeByUser(5, "5", 7045);
        sp.setBestLevelTimeByUser(5, "8", 3723456);
        // These two are level-based like szkj, giving "7 9" and "3 6" on the totals page.
        sp.setPassLevelCnt("sljy", "0", 7);
        sp.setBestLevelByUser("sljy", 9);
        sp.setPassLevelCnt("ssjy", "0", 3);
        sp.setBestLevelByUser("ssjy", 6);
    }

    private MyResultDetailActivity openDetail(MyResultTotalActivity total, int row) {
        tap(total, row);
        return next(total, MyResultDetailActivity.class);
    }

    /**
     * rows needs six entries for boards 3x3 to 8x8 in order, and fewer throws
     * ArrayIndexOutOfBoundsException. A null entry means the board's frame must be GONE; any other
     * entry must equal the count and time joined by one space.
     */
    private static void assertRows(MyResultDetailActivity detail, String title, String... rows) {
        assertEquals(title, text(detail, R.id.tv_title));
        int[] frames = {R.id.fl_3, R.id.fl_4, R.id.fl_5, R.id.fl_6, R.id.fl_7, R.id.fl_8};
        int[] counts = {R.id.tv_cnt3, R.id.tv_cnt4, R.id.tv_cnt5, R.id.tv_cnt6, R.id.tv_cnt7, R.id.tv_cnt8};
        int[] times = {R.id.tv_time3, R.id.tv_time4, R.id.tv_time5, R.id.tv_time6, R.id.tv_time7, R.id.tv_time8};
        for (int i = 0; i < 6; i++) {
            // For example, i = 0 gives "3x3", which is used as the assertion message.
            String level = (i + 3) + "x" + (i + 3);
            if (rows[i] == null) {
                assertEquals(level + " hidden", View.GONE, detail.findViewById(frames[i]).getVisibility());
            } else {
                assertEquals(level, View.VISIBLE, detail.findViewById(frames[i]).getVisibility());
                assertEquals(level, rows[i], text(detail, counts[i]) + " " + text(detail, times[i]));
            }
        }
    }

    // job 19: my results from Settings, each game's count and best figure, and the 旋转方块 detail
    @Test
    public void resultsFromSettings() {
        MyResultTotalActivity total = openResults(true);
        assertEquals("4 12", text(total, R.id.tv_shuzikongjian_cnt) + " " + text(total, R.id.tv_shuzikongjian_time));
        assertEquals("7 00:25", text(total, R.id.tv_xuanzhuanfangkuai_cnt) + " " + text(total, R.id.tv_xuanzhuanfangkuai_time));
        assertEquals("3 9", text(total, R.id.tv_kuaisupipei_cnt) + " " + text(total, R.id.tv_kuaisupipei_time));
        assertEquals("7 00:07.045", text(total, R.id.tv_mangwanshuerte_cnt) + " " + text(total, R.id.tv_mangwanshuerte_time));
        assertEquals("7 9", text(total, R.id.tv_shuliangjiyi_cnt) + " " + text(total, R.id.tv_shuliangjiyi_time));
        assertEquals("3 6", text(total, R.id.tv_tuxingsuji_cnt) + " " + text(total, R.id.tv_tuxingsuji_time));

        // Boards without wins still show "0 00:00", while 8x8 is hidden entirely for this game.
        assertRows(openDetail(total, R.id.fl_xuanzhuanfangkuai), "我的旋转方块成绩",
                "0 00:00", "2 00:40", "1 00:25", "1 01:02:05", "3 00:30", null);
    }

    // 快速匹配 shows step counts of 4x4 and 6x6 only; 盲玩舒尔特 shows milliseconds on all six boards
    @Test
    public void detailPerGame() {
        MyResultTotalActivity total = openResults(true);
        // Only the 4x4 and 6x6 frames are visible; the other four must be GONE.
        assertRows(openDetail(total, R.id.fl_kuaisupipei), "我的快速匹配成绩",
                null, "1 14", null, "2 9", null, null);
        assertRows(openDetail(total, R.id.fl_mangwanshuerte), "我的盲玩舒尔特成绩",
                "5 01:05.007", "0 00:00", "1 00:07.045", "0 00:00", "0 00:00", "1 01:02:03.456");
    }

    // with no wins: counts 0, times "00:00", best levels and steps "0"
    @Test
    public void noRecords() {
        // Without records, level and step figures read "0" and time figures "00:00"; the
        // shuliangjiyi fields are not checked here.
        MyResultTotalActivity total = openResults(false);
        assertEquals("0 0", text(total, R.id.tv_shuzikongjian_cnt) + " " + text(total, R.id.tv_shuzikongjian_time));
        assertEquals("0 00:00", text(total, R.id.tv_xuanzhuanfangkuai_cnt) + " " + text(total, R.id.tv_xuanzhuanfangkuai_time));
        assertEquals("0 0", text(total, R.id.tv_kuaisupipei_cnt) + " " + text(total, R.id.tv_kuaisupipei_time));
        assertEquals("0 00:00", text(total, R.id.tv_mangwanshuerte_cnt) + " " + text(total, R.id.tv_mangwanshuerte_time));
        assertEquals("0 0", text(total, R.id.tv_tuxingsuji_cnt) + " " + text(total, R.id.tv_tuxingsuji_time));
        assertRows(openDetail(total, R.id.fl_mangwanshuerte), "我的盲玩舒尔特成绩",
                "0 00:00", "0 00:00", "0 00:00", "0 00:00", "0 00:00", "0 00:00");
    }
}
