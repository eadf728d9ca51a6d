/*
 * Shows a per-level results screen for one of three games, chosen by the int "type" Intent extra.
 * For each board size it fills a pass-count label and a best-value label read from
 * SharedPreferencesUtil, and it hides the rows that game does not use. A stored best value of zero
 * shows as "00:00". Other values go through second2TimeSecond (whole seconds) or mil2TimeMil
 * (milliseconds), depending on the game, except for one game whose best values print as plain
 * numbers. The back icon closes the screen through onClick.
 */
package com.lz.localgamejylxly.activity;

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

/**
 * mAntiShake, used in onClick, is not declared here and comes from BaseActivity.
 */
public class MyResultDetailActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_detail);
        initView();
    }

    /**
     * Every label is filled once, at creation, from stored values, so results saved later appear
     * only after the activity is created again.
     */
    private void initView() {
        StatusBarUtils.setStatusBarBg(this, getResources().getDrawable(android.R.color.white));
        StatusBarUtils.setStatusBarFontColor(this, true);
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        TextView tv_title = findViewById(R.id.tv_title);
        TextView tv_cnt3 = findViewById(R.id.tv_cnt3);
        TextView tv_cnt4 = findViewById(R.id.tv_cnt4);
        TextView tv_cnt5 = findViewById(R.id.tv_cnt5);
        TextView tv_cnt6 = findViewById(R.id.tv_cnt6);
        TextView tv_cnt7 = findViewById(R.id.tv_cnt7);
        TextView tv_cnt8 = findViewById(R.id.tv_cnt8);

        TextView tv_time3 = findViewById(R.id.tv_time3);
        TextView tv_time4 = findViewById(R.id.tv_time4);
        TextView tv_time5 = findViewById(R.id.tv_time5);
        TextView tv_time6 = findViewById(R.id.tv_time6);
        TextView tv_time7 = findViewById(R.id.tv_time7);
        TextView tv_time8 = findViewById(R.id.tv_time8);

        // fl_N wraps the row for size N (tv_cntN and tv_timeN); setting it to GONE removes the row
        // and the space it takes.
        FrameLayout fl_3 = findViewById(R.id.fl_3);
        FrameLayout fl_4 = findViewById(R.id.fl_4);
        FrameLayout fl_5 = findViewById(R.id.fl_5);
        FrameLayout fl_6 = findViewById(R.id.fl_6);
        FrameLayout fl_7 = findViewById(R.id.fl_7);
        FrameLayout fl_8 = findViewById(R.id.fl_8);

        // A missing extra falls back to GAME_TYPE_XZFK. A value that matches none of the three
        // constants skips every branch, leaving the title and all labels as the layout defines
        // them.
        int type = getIntent().getIntExtra("type", GameXzfkActivity.GAME_TYPE_XZFK);
        // This game uses sizes 3 to 7, so row 8 is hidden and its labels are never set.
        if (type == GameXzfkActivity.GAME_TYPE_XZFK) {
            fl_8.setVisibility(View.GONE);
            tv_title.setText("我的旋转方块成绩");
            // Pass counts are keyed by the short string "xzfk", while best times are keyed by the
            // GAME_TYPE constant, so the two lookups use different key forms.
            tv_cnt3.setText(SharedPreferencesUtil.getInstance(this).getPassLevelCnt("xzfk", "3") + "");
            tv_cnt4.setText(SharedPreferencesUtil.getInstance(this).getPassLevelCnt("xzfk", "4") + "");
            tv_cnt5.setText(SharedPreferencesUtil.getInstance(this).getPassLevelCnt("xzfk", "5") + "");
            tv_cnt6.setText(SharedPreferencesUtil.getInstance(this).getPassLevelCnt("xzfk", "6") + "");
            tv_cnt7.setText(SharedPreferencesUtil.getInstance(this).getPassLevelCnt("xzfk", "7") + "");

            // Values are whole seconds: 125 shows "02:05", and 0 (no record) shows "00:00".
            tv_time3.setText(getTimeSedString(SharedPreferencesUtil.getInstance(this).getBestLevelTimeByUser(GameXzfkActivity.GAME_TYPE_XZFK, "3")));
            tv_time4.setText(getTimeSedString(SharedPreferencesUtil.getInstance(this).getBestLevelTimeByUser(GameXzfkActivity.GAME_TYPE_XZFK, "4")));
            tv_time5.setText(getTimeSedString(SharedPreferencesUtil.getInstance(this).getBestLevelTimeByUser(GameXzfkActivity.GAME_TYPE_XZFK, "5")));
            tv_time6.setText(getTimeSedString(SharedPreferencesUtil.getInstance(this).getBestLevelTimeByUser(GameXzfkActivity.GAME_TYPE_XZFK, "6")));
            tv_time7.setText(getTimeSedString(SharedPreferencesUtil.getInstance(this).getBestLevelTimeByUser(GameXzfkActivity.GAME_TYPE_XZFK, "7")));
        } else if (type == GameKsppActivity.GAME_TYPE_KSPP) {
            tv_title.setText("我的快速匹配成绩");
            fl_3.setVisibility(View.GONE);
            fl_5.setVisibility(View.GONE);
            fl_7.setVisibility(View.GONE);
            fl_8.setVisibility(View.GONE);
            tv_cnt4.setText(SharedPreferencesUtil.getInstance(this).getPassLevelCnt("kspp", "4") + "");
            tv_cnt6.setText(SharedPreferencesUtil.getInstance(this).getPassLevelCnt("kspp", "6") + "");

            // The best value is concatenated as a raw number with no time formatting, so a zero
            // shows as "0" rather than "00:00".
            tv_time4.setText(SharedPreferencesUtil.getInstance(this).getBestLevelTimeByUser(GameKsppActivity.GAME_TYPE_KSPP, "4") + "");
            tv_time6.setText(SharedPreferencesUtil.getInstance(this).getBestLevelTimeByUser(GameKsppActivity.GAME_TYPE_KSPP, "6") + "");
        } else if (type == GameMwsetActivity.GAME_TYPE_MWSET) {
            tv_title.setText("我的盲玩舒尔特成绩");
            tv_cnt3.setText(SharedPreferencesUtil.getInstance(this).getPassLevelCnt("mwset", "3") + "");
            tv_cnt4.setText(SharedPreferencesUtil.getInstance(this).getPassLevelCnt("mwset", "4") + "");
            tv_cnt5.setText(SharedPreferencesUtil.getInstance(this).getPassLevelCnt("mwset", "5") + "");
            tv_cnt6.setText(SharedPreferencesUtil.getInstance(this).getPassLevelCnt("mwset", "6") + "");
            tv_cnt7.setText(SharedPreferencesUtil.getInstance(this).getPassLevelCnt("mwset", "7") + "");
            tv_cnt8.setText(SharedPreferencesUtil.getInstance(this).getPassLevelCnt("mwset", "8") + "");

            // A stored 65042 becomes "01:05.042"; 0 becomes "00:00".
            tv_time3.setText(getTimeMilString(SharedPreferencesUtil.getInstance(this).getBestLevelTimeByUser(GameMwsetActivity.GAME_TYPE_MWSET, "3")));
            tv_time4.setText(getTimeMilString(SharedPreferencesUtil.getInstance(this).getBestLevelTimeByUser(GameMwsetActivity.GAME_TYPE_MWSET, "4")));
            tv_time5.setText(getTimeMilString(SharedPreferencesUtil.getInstance(this).getBestLevelTimeByUser(GameMwsetActivity.GAME_TYPE_MWSET, "5")));
            tv_time6.setText(getTimeMilString(SharedPreferencesUtil.getInstance(this).getBestLevelTimeByUser(GameMwsetActivity.GAME_TYPE_MWSET, "6")));
            tv_time7.setText(getTimeMilString(SharedPreferencesUtil.getInstance(this).getBestLevelTimeByUser(GameMwsetActivity.GAME_TYPE_MWSET, "7")));
            tv_time8.setText(getTimeMilString(SharedPreferencesUtil.getInstance(this).getBestLevelTimeByUser(GameMwsetActivity.GAME_TYPE_MWSET, "8")));
        }

        // The cast requires R.id.scrollview to be a ScrollView; any other view type throws
        // ClassCastException here.
        OverScrollDecoratorHelper.setUpOverScroll((ScrollView) findViewById(R.id.scrollview));
    }

    /**
     * Zero counts as "no time". second2TimeSecond(0) would also give "00:00", so this guard does
     * not change the output.
     */
    private String getTimeSedString(long sec) {
        if (sec == 0) {
            return "00:00";
        }
        return second2TimeSecond(sec);
    }

    /**
     * The guard matters here: mil2TimeMil(0) would give "00:00.000", so an absent record shows
     * without the fraction.
     */
    private String getTimeMilString(long mil) {
        if (mil == 0) {
            return "00:00";
        }
        return mil2TimeMil(mil);
    }

    @Override
    public void onClick(View view) {
        // When check returns true, the click is dropped before the back-button test.
        if (mAntiShake.check(view)) {
            return;
        } else if (view.getId() == R.id.iv_back) {
            finish();
        }
    }

    /**
     * Splits milliseconds into hours, minutes, seconds and a three-digit fraction. For 3723004:
     * 3723 s gives 1 h, 2 min and 3 s, with 4 ms left, producing "01:02:03.004".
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

        // Units below 10 get a leading zero. The zero branch yields the same "00" that "0" + 0
        // would.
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


        // The fraction is padded to three digits: 7 becomes "007", 42 becomes "042" and 420 stays
        // "420".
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

        // The hour field appears only from one hour up. Hours above 99 print all their digits, for
        // example "100:00:00.000".
        if (houerTime > 0) {
            return houerString + ":" + minString + ":" + secString + "." + milString;
        } else {
            return minString + ":" + secString + "." + milString;
        }
    }

    /**
     * Same padding as mil2TimeMil without the fraction: 3725 becomes "01:02:05" and 125 becomes
     * "02:05".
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
