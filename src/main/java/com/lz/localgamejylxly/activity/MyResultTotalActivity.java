/*
 * Builds a summary screen with one pass count and one best value per game, all read from
 * SharedPreferencesUtil when the screen is created. For the games with per-size levels, counts are
 * summed across levels, and the best value is the smallest nonzero stored value, with zero read as
 * "no record". The games keyed "szkj", "sljy" and "ssjy" instead show getBestLevelByUser, but only
 * once their single count is positive. Three rows open MyResultDetailActivity with the matching
 * game constant in the "type" extra, where the same stored values appear level by level.
 */
package com.lz.localgamejylxly.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lz.localgamejylxly.R;
import com.lz.localgamejylxly.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamejylxly.utils.StatusBarUtil.StatusBarUtils;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class MyResultTotalActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_total);
        initView();
    }

    /**
     * All labels are set once here. Only the back icon and the three FrameLayout rows get this
     * listener; the other rows only display values.
     */
    private void initView() {
        StatusBarUtils.setStatusBarBg(this, getResources().getDrawable(android.R.color.white));
        StatusBarUtils.setStatusBarFontColor(this, true);
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        // The count and the best value for this game are fetched separately, so storage is read
        // twice for the same count.
        TextView tv_shuzikongjian_cnt = findViewById(R.id.tv_shuzikongjian_cnt);
        tv_shuzikongjian_cnt.setText(getSzkjCnt() + "");
        TextView tv_shuzikongjian_time = findViewById(R.id.tv_shuzikongjian_time);
        tv_shuzikongjian_time.setText(getSzkjTime());

        FrameLayout fl_xuanzhuanfangkuai = findViewById(R.id.fl_xuanzhuanfangkuai);
        TextView tv_xuanzhuanfangkuai_cnt = findViewById(R.id.tv_xuanzhuanfangkuai_cnt);
        tv_xuanzhuanfangkuai_cnt.setText(getXzfkCnt() + "");
        TextView tv_xuanzhuanfangkuai_time = findViewById(R.id.tv_xuanzhuanfangkuai_time);
        tv_xuanzhuanfangkuai_time.setText(getXzfkTime());
        fl_xuanzhuanfangkuai.setOnClickListener(this);

        FrameLayout fl_kuaisupipei = findViewById(R.id.fl_kuaisupipei);
        TextView tv_kuaisupipei_cnt = findViewById(R.id.tv_kuaisupipei_cnt);
        tv_kuaisupipei_cnt.setText(getKsppCnt() + "");
        TextView tv_kuaisupipei_time = findViewById(R.id.tv_kuaisupipei_time);
        // This label gets getKsppStep's raw number, not a formatted time.
        tv_kuaisupipei_time.setText(getKsppStep());
        fl_kuaisupipei.setOnClickListener(this);

        FrameLayout fl_mangwanshuerte = findViewById(R.id.fl_mangwanshuerte);
        TextView tv_mangwanshuerte_cnt = findViewById(R.id.tv_mangwanshuerte_cnt);
        tv_mangwanshuerte_cnt.setText(getMangWanCnt() + "");
        TextView tv_mangwanshuerte_time = findViewById(R.id.tv_mangwanshuerte_time);
        tv_mangwanshuerte_time.setText(getMangWanTime());
        fl_mangwanshuerte.setOnClickListener(this);

        TextView tv_shuliangjiyi_cnt = findViewById(R.id.tv_shuliangjiyi_cnt);
        tv_shuliangjiyi_cnt.setText(getSljyCnt() + "");
        TextView tv_shuliangjiyi_time = findViewById(R.id.tv_shuliangjiyi_time);
        tv_shuliangjiyi_time.setText(getSljyTime());

        TextView tv_tuxingsuji_cnt = findViewById(R.id.tv_tuxingsuji_cnt);
        tv_tuxingsuji_cnt.setText(getSsjyCnt() + "");
        TextView tv_tuxingsuji_time = findViewById(R.id.tv_tuxingsuji_time);
        tv_tuxingsuji_time.setText(getSsjyTime());

        OverScrollDecoratorHelper.setUpOverScroll((ScrollView) findViewById(R.id.scrollview));
    }

    /**
     * Reads a single level key "0", so the total is just that one stored count.
     */
    private int getSzkjCnt() {
        int result = 0;
        result += SharedPreferencesUtil.getInstance(this).getPassLevelCnt("szkj", "0");
        return result;
    }

    /**
     * Returns "0" until at least one pass is counted; after that it returns the stored best level
     * as text.
     */
    private String getSzkjTime() {
        int result = getSzkjCnt();
        if (result <= 0) {
            return "0";
        } else {
            return SharedPreferencesUtil.getInstance(this).getBestLevelByUser("szkj") + "";
        }
    }

    /**
     * Sums sizes 3 to 7, the same keys the detail screen shows row by row.
     */
    private int getXzfkCnt() {
        int result = 0;
        result += SharedPreferencesUtil.getInstance(this).getPassLevelCnt("xzfk", "3");
        result += SharedPreferencesUtil.getInstance(this).getPassLevelCnt("xzfk", "4");
        result += SharedPreferencesUtil.getInstance(this).getPassLevelCnt("xzfk", "5");
        result += SharedPreferencesUtil.getInstance(this).getPassLevelCnt("xzfk", "6");
        result += SharedPreferencesUtil.getInstance(this).getPassLevelCnt("xzfk", "7");
        return result;
    }

    /**
     * Finds the minimum while skipping zeros. With s3=0, s4=40, s5=25, s6=0 and s7=30, result goes
     * 0 → 40 → 25 → 25 → 25 and shows "00:25".
     */
    private String getXzfkTime() {
        long s3 = SharedPreferencesUtil.getInstance(this).getBestLevelTimeByUser(GameXzfkActivity.GAME_TYPE_XZFK, "3");
        long s4 = SharedPreferencesUtil.getInstance(this).getBestLevelTimeByUser(GameXzfkActivity.GAME_TYPE_XZFK, "4");
        long s5 = SharedPreferencesUtil.getInstance(this).getBestLevelTimeByUser(GameXzfkActivity.GAME_TYPE_XZFK, "5");
        long s6 = SharedPreferencesUtil.getInstance(this).getBestLevelTimeByUser(GameXzfkActivity.GAME_TYPE_XZFK, "6");
        long s7 = SharedPreferencesUtil.getInstance(this).getBestLevelTimeByUser(GameXzfkActivity.GAME_TYPE_XZFK, "7");

        // Starting from s3 works even when s3 is 0, because each later check replaces a zero
        // result with the first positive value it meets.
        long result = s3;

        if (s4 > 0 && (result == 0 || result > s4)) {
            result = s4;
        }

        if (s5 > 0 && (result == 0 || result > s5)) {
            result = s5;
        }

        if (s6 > 0 && (result == 0 || result > s6)) {
            result = s6;
        }

        if (s7 > 0 && (result == 0 || result > s7)) {
            result = s7;
        }

        // No level has a time; "00:00" matches what the detail screen shows for an empty row.
        if (result == 0) {
            return "00:00";
        }
        return second2TimeSecond(result);
    }

    /**
     * Sums six levels, sizes 3 to 8.
     */
    private int getMangWanCnt() {
        int result = 0;
        result += SharedPreferencesUtil.getInstance(this).getPassLevelCnt("mwset", "3");
        result += SharedPreferencesUtil.getInstance(this).getPassLevelCnt("mwset", "4");
        result += SharedPreferencesUtil.getInstance(this).getPassLevelCnt("mwset", "5");
        result += SharedPreferencesUtil.getInstance(this).getPassLevelCnt("mwset", "6");
        result += SharedPreferencesUtil.getInstance(this).getPassLevelCnt("mwset", "7");
        result += SharedPreferencesUtil.getInstance(this).getPassLevelCnt("mwset", "8");
        return result;
    }

    /**
     * Uses the same zero-skipping minimum over six levels. The values are milliseconds, so 65042
     * shows "01:05.042" and all zeros show "00:00".
     */
    private String getMangWanTime() {
        long s3 = SharedPreferencesUtil.getInstance(this).getBestLevelTimeByUser(GameMwsetActivity.GAME_TYPE_MWSET, "3");
        long s4 = SharedPreferencesUtil.getInstance(this).getBestLevelTimeByUser(GameMwsetActivity.GAME_TYPE_MWSET, "4");
        long s5 = SharedPreferencesUtil.getInstance(this).getBestLevelTimeByUser(GameMwsetActivity.GAME_TYPE_MWSET, "5");
        long s6 = SharedPreferencesUtil.getInstance(this).getBestLevelTimeByUser(GameMwsetActivity.GAME_TYPE_MWSET, "6");
        long s7 = SharedPreferencesUtil.getInstance(this).getBestLevelTimeByUser(GameMwsetActivity.GAME_TYPE_MWSET, "7");
        long s8 = SharedPreferencesUtil.getInstance(this).getBestLevelTimeByUser(GameMwsetActivity.GAME_TYPE_MWSET, "8");

        long result = s3;

        if (s4 > 0 && (result == 0 || result > s4)) {
            result = s4;
        }

        if (s5 > 0 && (result == 0 || result > s5)) {
            result = s5;
        }

        if (s6 > 0 && (result == 0 || result > s6)) {
            result = s6;
        }

        if (s7 > 0 && (result == 0 || result > s7)) {
            result = s7;
        }

        if (s8 > 0 && (result == 0 || result > s8)) {
            result = s8;
        }

        if (result == 0) {
            return "00:00";
        }
        return mil2TimeMil(result);
    }

    /**
     * Like the other single-key games, this reads only level key "0".
     */
    private int getSsjyCnt() {
        int result = 0;
        result += SharedPreferencesUtil.getInstance(this).getPassLevelCnt("ssjy", "0");
        return result;
    }

    /**
     * Shows "0" while the count is zero or less; otherwise it shows getBestLevelByUser("ssjy") as
     * text.
     */
    private String getSsjyTime() {
        int result = getSsjyCnt();
        if (result <= 0) {
            return "0";
        } else {
            return SharedPreferencesUtil.getInstance(this).getBestLevelByUser("ssjy") + "";
        }
    }

    private int getSljyCnt() {
        int result = 0;
        result += SharedPreferencesUtil.getInstance(this).getPassLevelCnt("sljy", "0");
        return result;
    }

    /**
     * Same rule with the "sljy" key: "0" until a pass is counted, then the stored best level.
     */
    private String getSljyTime() {
        int result = getSljyCnt();
        if (result <= 0) {
            return "0";
        } else {
            return SharedPreferencesUtil.getInstance(this).getBestLevelByUser("sljy") + "";
        }
    }

    /**
     * This game has only sizes 4 and 6.
     */
    private int getKsppCnt() {
        int result = 0;
        result += SharedPreferencesUtil.getInstance(this).getPassLevelCnt("kspp", "4");
        result += SharedPreferencesUtil.getInstance(this).getPassLevelCnt("kspp", "6");
        return result;
    }

    /**
     * Uses the same zero-skipping minimum over two levels and returns it unformatted. For example,
     * s4=12 and s6=9 give "9", s4=0 and s6=15 give "15", and both zero give "0".
     */
    private String getKsppStep() {
        long s4 = SharedPreferencesUtil.getInstance(this).getBestLevelTimeByUser(GameKsppActivity.GAME_TYPE_KSPP, "4");
        long s6 = SharedPreferencesUtil.getInstance(this).getBestLevelTimeByUser(GameKsppActivity.GAME_TYPE_KSPP, "6");

        long result = s4;

        if (s6 > 0 && (result == 0 || result > s6)) {
            result = s6;
        }
        return result + "";
    }

    @Override
    public void onClick(View view) {
        // When check returns true, the click is dropped and no screen opens.
        if (mAntiShake.check(view)) {
            return;
        } else if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.fl_xuanzhuanfangkuai) {
            // The game constant is put as the "type" extra, which MyResultDetailActivity reads
            // with getIntExtra, so it has to stay an int extra.
            Intent intent = new Intent(this, MyResultDetailActivity.class);
            intent.putExtra("type", GameXzfkActivity.GAME_TYPE_XZFK);
            startActivity(intent);
        } else if (view.getId() == R.id.fl_kuaisupipei) {
            Intent intent = new Intent(this, MyResultDetailActivity.class);
            intent.putExtra("type", GameKsppActivity.GAME_TYPE_KSPP);
            startActivity(intent);
        } else if (view.getId() == R.id.fl_mangwanshuerte) {
            Intent intent = new Intent(this, MyResultDetailActivity.class);
            intent.putExtra("type", GameMwsetActivity.GAME_TYPE_MWSET);
            startActivity(intent);
        }
    }

    /**
     * Matches MyResultDetailActivity's mil2TimeMil; both must change together for the two screens
     * to show times the same way. For example, 600000 becomes "10:00.000".
     */
    private String mil2TimeMil(long mil) {
        long sec = mil / 1000;

        long houerTime = sec / 3600;
        long minTime = sec % 3600 / 60;
        long secs = sec % 60;
        long mils = mil % 1000;

        String houerString = "";
        String minString = "";
        String secString = "";
        String milString = "";

        if (houerTime < 10) {
            if (houerTime == 0) {
                houerString = houerString + "0" + "0";
            } else {
                houerString = houerString + "0" + String.valueOf(houerTime);
            }
        } else {
            houerString = houerString + String.valueOf(houerTime);
        }

        if (minTime < 10) {
            if (minTime == 0) {
                minString = minString + "0" + "0";
            } else {
                minString = minString + "0" + String.valueOf(minTime);
            }
        } else {
            minString = minString + String.valueOf(minTime);
        }

        if (secs < 10) {
            if (secs == 0) {
                secString = secString + "0" + "0";
            } else {
                secString = secString + "0" + String.valueOf(secs);
            }
        } else {
            secString = secString + String.valueOf(secs);
        }


        // The fraction is always three digits, so 5 ms shows as ".005" rather than ".5".
        if (mils < 10) {
            if (mils == 0) {
                milString = milString + "00" + "0";
            } else {
                milString = milString + "00" + String.valueOf(mils);
            }
        } else if (mils < 100) {
            milString = milString + "0" + String.valueOf(mils);
        } else {
            milString = milString + String.valueOf(mils);
        }

        if (houerTime > 0) {
            return houerString + ":" + minString + ":" + secString + "." + milString;
        } else {
            return minString + ":" + secString + "." + milString;
        }
    }

    /**
     * Whole seconds only. 36000 becomes "10:00:00", and anything under an hour drops the hour
     * field, so 59 shows "00:59".
     */
    private String second2TimeSecond(long sec) {

        long houerTime = sec / 3600;
        long minTime = sec % 3600 / 60;
        long secs = sec % 60;

        String houerString = "";
        String minString = "";
        String secString = "";

        if (houerTime < 10) {
            if (houerTime == 0) {
                houerString = houerString + "0" + "0";
            } else {
                houerString = houerString + "0" + String.valueOf(houerTime);
            }
        } else {
            houerString = houerString + String.valueOf(houerTime);
        }

        if (minTime < 10) {
            if (minTime == 0) {
                minString = minString + "0" + "0";
            } else {
                minString = minString + "0" + String.valueOf(minTime);
            }
        } else {
            minString = minString + String.valueOf(minTime);
        }

        if (secs < 10) {
            if (secs == 0) {
                secString = secString + "0" + "0";
            } else {
                secString = secString + "0" + String.valueOf(secs);
            }
        } else {
            secString = secString + String.valueOf(secs);
        }

        if (houerTime > 0) {
            return houerString + ":" + minString + ":" + secString;
        } else {
            return minString + ":" + secString;
        }
    }
}
