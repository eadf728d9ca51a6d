/*
 * Runs a number-memory game on a 6×6 board. Each round places the numbers 1 to N in random cells,
 * hides them once the player taps "记住了", and then expects the cells to be tapped in ascending
 * order. Each fully recalled round grows N by one and builds a new board, until N passes 36 and
 * the clear page shows; a wrong tap opens the failure page with the score N − 1. Four pages
 * (start, game, failure, clear) are switched by visibility, and the flag mBooleanGameCanClick
 * blocks actions while a step or its animation runs. Play is limited by stamina counts kept per
 * user in SharedPreferencesUtil: a failure charges one through cutLife, hasTili decides whether
 * another game is free, and rewarded ads from AdPlayUtil unlock more games or a relive when it is
 * not.
 */
package com.lz.localgamejylxly.activity;

import android.animation.AnimatorInflater;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamejylxly.R;
import com.lz.localgamejylxly.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamejylxly.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.localgamejylxly.utils.ScreenUtils;
import com.lz.localgamejylxly.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamejylxly.utils.ToastUtils;
import com.lz.localgamejylxly.utils.UserAccountUtil;
import com.lz.localgamejylxly.utils.VibrateHelp;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;
import com.lz.lzadutis.utils.CalendarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the 36 cells, the list of cells used in the current round and the round counters. Click
 * listeners and animation callbacks read and write these fields directly.
 */
public class GameSZKJActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Game key passed to every per-user stamina and finish-time call on SharedPreferencesUtil.
     * Best level and pass count use the string key "szkj" instead.
     */
    public static final int GAME_TYPE_SZKJ = 0;

    private LinearLayout mLinearStartPage; // 开始游戏页面
    private LinearLayout mLinearGamePage; // 游戏中页面
    private LinearLayout mLinearErrorPage; // 游戏失败页面
    private LinearLayout mLinearTongGuanPage; // 通关页面
    private TextView mTextStartBtn; // 开始按钮
    private FrameLayout mFrameStartBtn; // 开始按钮 容器
    private ImageView mImageStartBtnAdIcon; // 开始按钮右上角广告图标
    private FrameLayout mFrameLayoutReplay; // 再来一局
    private ImageView mImageReplayAdIcon; // 再来一局右上角广告图标
    private TextView mTextErrorPageCurrentResult; // 本次成绩
    private TextView mTextErrorPageBestResult; // 最高成绩
    private TextView mTextErrorPageReplay; // 再来一局
    private FrameLayout mFrameLayoutErrorPageRelive; // 不服再来
    private TextView mTextTongGuanNext; // 下一关 按钮
    private ImageView mImageErrorPageReliveAdIcon; // 不服再来广告图标
    private FrameLayout mFrameXxl; // xxl广告容器

    /**
     * All 36 cells, indexed row by row, so index 7 is row 1, column 1. They are created once in
     * initView and reused for every board.
     */
    private List<TextView> mListTextAllGrids; // 全部格子数据
    /**
     * Cells used on the current board, in number order: element i holds the cell that shows i + 1.
     * resetQiPanData rebuilds it, and relive reads it to show the same layout again.
     */
    private List<GridData> mListTextCurrentLevelGrids; // 当前关卡参与数字序列的格子
    /**
     * Set false by each action while it runs, and set true again when the action ends, when its
     * animation ends, or when an ad fails. A second tap in between is ignored.
     */
    private boolean mBooleanGameCanClick; // 游戏是否可点击

    /**
     * Next number the player must tap, from 1 up to mIntMaxAnswer. Going past mIntMaxAnswer ends
     * the round.
     */
    private int mIntCurrentAnswer; // 当前应该点击的数字
    /**
     * How many numbers the current board shows. It starts at 1, grows by one for each finished
     * round, and reaches 37 once all 36 cells are cleared.
     */
    private int mIntMaxAnswer; // 最大的数字
    /**
     * Side of one square cell in px, computed once in initView.
     */
    private int mIntGridSize; // 格子尺寸
    /**
     * Screen width in px. Every board size and the feed-ad width are scaled from it.
     */
    private int mIntScreenW;
    /**
     * Regular games allowed per reset period. A value of 0 or less lifts the limit in hasTili.
     */
    private int mIntTLNum_szkj; // 体力上限
    /**
     * Extra gift games. cutLife spends these before any regular ones.
     */
    private int mIntTLNumZS_szkj; // 体力赠送
    private int mIntTLResetDay_szkj; // 体力重置时间 (天)
    /**
     * Feed-ad size passed to showXxlAd. loadXxlAd skips the ad unless both values are positive.
     */
    private int mIntXxlWidthDp; // xxl广告宽度dp
    private int mIntXxlHeightDp; // xxl广告高度dp

    private TextView mTextJiZhuLe; // 记住了按钮

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_szkj);
        initView();
    }

    /**
     * Reads the stamina settings, binds the views, sizes the board from the screen width, creates
     * the 36 cells and labels the start button for whether a free game is left. Taps stay blocked
     * until the last step.
     */
    private void initView() {
        mBooleanGameCanClick = false;
        StatusBarUtils.setStatusBarBg(this, getResources().getDrawable(R.color.fcfcfc));
        StatusBarUtils.setStatusBarFontColor(this, true);
        // Defaults apply when the launching intent lacks these extras: 4 games, no gift games, and
        // a reset after 1 day.
        mIntTLNum_szkj = getIntent().getIntExtra("tl_num", 4);
        mIntTLNumZS_szkj = getIntent().getIntExtra("tl_num_zs", 0);
        mIntTLResetDay_szkj = getIntent().getIntExtra("tl_reset_day", 1);
        mIntScreenW = ScreenUtils.getScreenWidth(this);
        ImageView imageViewBack = findViewById(R.id.iv_back);
        imageViewBack.setOnClickListener(this);

        mLinearStartPage = findViewById(R.id.ll_start_page);
        mTextStartBtn = findViewById(R.id.tv_start_btn);
        mFrameStartBtn = findViewById(R.id.fl_startpage_btn);
        mImageStartBtnAdIcon = findViewById(R.id.iv_startpage_btn_ad_icon);
        mFrameStartBtn.setOnClickListener(this);

        mLinearGamePage = findViewById(R.id.ll_game_page);
        mLinearErrorPage = findViewById(R.id.ll_page_error);
        mTextErrorPageCurrentResult = findViewById(R.id.tv_errorpage_current_result);
        mTextErrorPageBestResult = findViewById(R.id.tv_errorpage_best_result);
        mTextErrorPageReplay = findViewById(R.id.tv_errorpage_replay);
        mFrameLayoutReplay = findViewById(R.id.fl_errorpage_replay);
        mImageReplayAdIcon = findViewById(R.id.iv_errorpage_replay_ad_icon);
        mFrameLayoutReplay.setOnClickListener(this);
        mImageErrorPageReliveAdIcon = findViewById(R.id.iv_errorpage_relive_ad_icon);
        mFrameLayoutErrorPageRelive = findViewById(R.id.fl_errorpage_relive);
        mFrameLayoutErrorPageRelive.setOnClickListener(this);
        mFrameXxl = findViewById(R.id.fl_xxl);
        // The screen width is passed through ScreenUtils.px2dp, because showXxlAd takes its size
        // in dp.
        mIntXxlWidthDp = ScreenUtils.px2dp(this, mIntScreenW);// 宽度充满屏幕
        // Keeps a 375:211 ratio. For example, a width of 360 gives 360 * 211 / 375 = 202 after
        // integer division.
        mIntXxlHeightDp = (mIntXxlWidthDp * 211) / 375;

        mLinearTongGuanPage = findViewById(R.id.ll_tongguan_page);
        mTextTongGuanNext = findViewById(R.id.tv_tongguan_next);
        mTextTongGuanNext.setOnClickListener(this);

        mLinearStartPage.setVisibility(View.VISIBLE);
        mLinearGamePage.setVisibility(View.GONE);
        mLinearErrorPage.setVisibility(View.GONE);
        mLinearTongGuanPage.setVisibility(View.GONE);
        // 记住了按钮
        mTextJiZhuLe = findViewById(R.id.tv_jizhule_btn);
        mTextJiZhuLe.setOnClickListener(this);

        // The first board shows only the number 1.
        mIntMaxAnswer = 1;
        mIntCurrentAnswer = 1;
        FrameLayout frameLayoutQiPan = findViewById(R.id.fl_qipan);
        // All sizes scale from a 375-wide layout. For a 1080 px screen, the space is 5400 / 375 =
        // 14 and the side margins total 2 * 1080 * 7 / 375 = 40. That leaves a play width of 1040,
        // so each cell is (1040 - 70) / 6 = 161 px.
        int intSpace = 5 * mIntScreenW / 375; // 格子间距
        int intGameW = mIntScreenW - 2 * mIntScreenW * 7 / 375; // 游戏区宽度(去掉左右边距)
        mIntGridSize = (intGameW - 5 * intSpace) / 6;
        // Centres the six columns and absorbs the division remainder. With the example above this
        // is (1080 - 966 - 70) / 2 = 22 px.
        int intStartX = (mIntScreenW - 6 * mIntGridSize - 5 * intSpace) / 2; // 第一个格子左上角x坐标
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) frameLayoutQiPan.getLayoutParams();
        // Makes the board square: 6 * 161 + 70 = 1036 px high in the example.
        layoutParams.height = 6 * mIntGridSize + 5 * intSpace;
        frameLayoutQiPan.setLayoutParams(layoutParams);
        mListTextAllGrids = new ArrayList<>();
        mListTextCurrentLevelGrids = new ArrayList<>();
        // Cells are placed by margins inside the FrameLayout: index / 6 is the row and index % 6
        // is the column.
        for (int index = 0; index < 36; index++) {
            TextView textView = new TextView(this);
            textView.getPaint().setFakeBoldText(true);
            textView.setGravity(Gravity.CENTER);
            textView.setStateListAnimator(AnimatorInflater.loadStateListAnimator(this, R.animator.animate_scale));
            // Text scales with the cell: 29 * 161 / 56 = 83 px for a 161 px cell.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 29 * mIntGridSize / 56);
            mListTextAllGrids.add(textView);
            int intRow = index / 6; // 行
            int intColumn = index % 6; // 列
            FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(mIntGridSize, mIntGridSize);
            frameParams.leftMargin = intStartX + intColumn * (mIntGridSize + intSpace);
            frameParams.topMargin = intRow * (mIntGridSize + intSpace);
            frameLayoutQiPan.addView(textView, frameParams);
        }

        // The start button text also serves as state. onClick starts at once only when it reads
        // "开始"; otherwise it plays a rewarded ad first.
        if (hasTili()) { // 还有可玩的体力
            mTextStartBtn.setText("开始");
            mImageStartBtnAdIcon.setVisibility(View.INVISIBLE);
        } else {
            mTextStartBtn.setText("更多挑战机会");
            mImageStartBtnAdIcon.setVisibility(View.VISIBLE);
        }

        mBooleanGameCanClick = true;
    }

    /**
     * Charges one game after a failure; VIP users are skipped before anything is written. Gift
     * games go first, and the regular count grows only once the gift count reaches
     * mIntTLNumZS_szkj. With 2 gift games, the first two failures raise the gift count and the
     * third raises the regular one.
     */
    private void cutLife() {
        if (UserAccountUtil.canUseVip(this)) { // 用户是vip 不消耗体力
            return;
        }
        long longCurrentMillis = System.currentTimeMillis();
        if (SharedPreferencesUtil.getInstance(this).getSpendNewPersonTiLiCntByUser(GAME_TYPE_SZKJ) < mIntTLNumZS_szkj) {
            SharedPreferencesUtil.getInstance(this).setSpendNewPersonTiLiCntByUser(GAME_TYPE_SZKJ, SharedPreferencesUtil.getInstance(this).getSpendNewPersonTiLiCntByUser(GAME_TYPE_SZKJ) + 1);
        } else {
            SharedPreferencesUtil.getInstance(this).setSpendTiLiCntByUser(GAME_TYPE_SZKJ, SharedPreferencesUtil.getInstance(this).getSpendTiLiCntByUser(GAME_TYPE_SZKJ) + 1);
        }
        // Stores now as the last finish time. hasTili and the failure branch measure the reset
        // period from this value.
        SharedPreferencesUtil.getInstance(this).setShowFinishPageTimeByUser(GAME_TYPE_SZKJ, longCurrentMillis);
    }

    /**
     * Gives back one life for a relive. It refunds a regular life, which cutLife charges only once
     * the gifted ones are spent, before a gifted one, and neither counter goes below zero.
     */
    private void addLife() {
        // cutLife never charges VIP users, so there is nothing to refund.
        if (UserAccountUtil.canUseVip(this)) { // 用户是vip 不增加体力
            return;
        }
        if (SharedPreferencesUtil.getInstance(this).getSpendTiLiCntByUser(GAME_TYPE_SZKJ) > 0) { // 优先返还普通体力
            SharedPreferencesUtil.getInstance(this).setSpendTiLiCntByUser(GAME_TYPE_SZKJ, SharedPreferencesUtil.getInstance(this).getSpendTiLiCntByUser(GAME_TYPE_SZKJ) - 1);
            return;
        }
        if (SharedPreferencesUtil.getInstance(this).getSpendNewPersonTiLiCntByUser(GAME_TYPE_SZKJ) > 0) {
            SharedPreferencesUtil.getInstance(this).setSpendNewPersonTiLiCntByUser(GAME_TYPE_SZKJ, SharedPreferencesUtil.getInstance(this).getSpendNewPersonTiLiCntByUser(GAME_TYPE_SZKJ) - 1);
        }
    }

    /**
     * Tells whether a game can start without an ad; VIP users always can. As a side effect, it
     * zeroes the regular spent count once at least mIntTLResetDay_szkj days have passed since the
     * last finish time.
     */
    private boolean hasTili() {
        if (UserAccountUtil.canUseVip(this)) { // 用户是vip
            return true;
        }
        long longCurrentMillis = System.currentTimeMillis();
        // Only the regular count is reset here; the gift count is kept.
        if (CalendarUtil.getDayDiffer(SharedPreferencesUtil.getInstance(this).getShowFinishPageTimeByUser(GAME_TYPE_SZKJ), longCurrentMillis) >= mIntTLResetDay_szkj) {
            SharedPreferencesUtil.getInstance(this).setSpendTiLiCntByUser(GAME_TYPE_SZKJ, 0);
        }
        // Spent regular and gift games are summed and compared with the summed limits. With a
        // limit of 4, 1 gift game and 2 + 1 spent, 3 < 5 leaves a game; with 4 + 1 spent, 5 < 5
        // fails.
        int intSpendTL = SharedPreferencesUtil.getInstance(this).getSpendTiLiCntByUser(GAME_TYPE_SZKJ); // 已消耗体力
        int intSpendNewPersonTL = SharedPreferencesUtil.getInstance(this).getSpendNewPersonTiLiCntByUser(GAME_TYPE_SZKJ); // 已消耗的新人赠送体力值

        // 体力上限不大于0时不限制体力
        if (mIntTLNum_szkj <= 0 || intSpendTL + intSpendNewPersonTL < (mIntTLNum_szkj + mIntTLNumZS_szkj)) {
            return true;
        } else {
            return false;
        }
    }

    // 重置棋盘数据
    private void resetQiPanData() {
        // Builds a board of mIntMaxAnswer numbers in distinct random cells and gives each cell a
        // tap listener. It returns without touching the board when a count is not positive, when
        // more numbers are asked for than there are cells (37, for example), or when a list is
        // missing.
        if (mIntCurrentAnswer <= 0 || mIntMaxAnswer <= 0 || mListTextAllGrids == null || mIntMaxAnswer > mListTextAllGrids.size() || mListTextCurrentLevelGrids == null) {
            return;
        }
        // 重置数据结构
        for (TextView textView : mListTextAllGrids) {
            // Cells not picked below stay GONE and unclickable, so only the current numbers show
            // and respond.
            textView.setClickable(false);
            textView.setText("");
            textView.setBackground(null);
            textView.setVisibility(View.GONE);
        }
        int intGridNum = mListTextAllGrids.size(); // 总格子数量
        // Pool of free cell indexes. Each pick removes its entry, so no two numbers land in one
        // cell.
        List<Integer> listUnusedGridIndex = new ArrayList<>(intGridNum); // 尚未使用的格子下标
        for (int i = 0; i < intGridNum; i++) {
            listUnusedGridIndex.add(i);
        }
        mListTextCurrentLevelGrids.clear();

        int randomIndex;
        int intGridIndex;
        int index = 0;
        while (index < mIntMaxAnswer) {
            // Uniform pick in 0..size-1. Math.random() is below 1, so the cast never reaches size;
            // with 36 free cells, a random value of 0.5 picks position 18.
            randomIndex = (int) (listUnusedGridIndex.size() * Math.random());
            intGridIndex = listUnusedGridIndex.get(randomIndex);
            listUnusedGridIndex.remove(randomIndex);
            TextView textView = mListTextAllGrids.get(intGridIndex);
            // Numbers follow loop order: the k-th pick shows k and becomes element k - 1 of
            // mListTextCurrentLevelGrids.
            textView.setText(String.valueOf(index + 1));
            textView.setVisibility(View.VISIBLE);
            textView.setTextColor(Color.parseColor("#ffffff"));
            GradientDrawable drawable = (GradientDrawable) getResources().getDrawable(R.drawable.bg_game_grid);
            drawable.setGradientRadius(4 * mIntGridSize / 56);
            drawable.setColor(Color.parseColor("#05a1ff"));
            textView.setBackground(drawable);
            textView.setClickable(true);
            // 点击
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While the "记住了" button shows, the numbers are still visible, so taps are
                    // refused.
                    if (mTextJiZhuLe.getVisibility() == View.VISIBLE) { // 重置棋盘后需要点击"记住了"方可开始游戏
                        ToastUtils.showShortToast("请先点击\"记住了\"按钮");
                        return;
                    }
                    if (mBooleanGameCanClick && mListTextCurrentLevelGrids != null && mListTextCurrentLevelGrids.size() > 0) {
                        // Cells that have text were already revealed by a correct tap, since "记住了"
                        // empties every hidden cell. Tapping them again does nothing.
                        if (!TextUtils.isEmpty(textView.getText().toString())) {
                            return;
                        }
                        mBooleanGameCanClick = false;
                        // 寻找自己对应的数字
                        String clickText = "";
                        // Matches by object identity to get the number this cell was given.
                        for (GridData gridData : mListTextCurrentLevelGrids) {
                            TextView textView1 = gridData.getTextView();
                            if (textView == textView1) {
                                clickText = gridData.getText();
                                break;
                            }
                        }
                        // Compares the stored number text with the expected one, for example "3"
                        // against mIntCurrentAnswer 3.
                        if (clickText.equals("" + mIntCurrentAnswer)) {
                            GradientDrawable drawable = (GradientDrawable) getResources().getDrawable(R.drawable.bg_game_grid);
                            drawable.setGradientRadius(4 * mIntGridSize / 56);
                            drawable.setColor(Color.parseColor("#05a1ff"));
                            textView.setBackground(drawable);
                            // Reveals the number so the empty-text check above ignores this cell
                            // from now on.
                            textView.setText(clickText);
                            // After the last number is tapped, for example 5 on a 5-number board,
                            // this becomes 6 and the round is finished.
                            mIntCurrentAnswer++;
                            if (mIntCurrentAnswer > mIntMaxAnswer) {
                                mIntMaxAnswer++;
                                // A 36-number board fills every cell, so finishing it ends the
                                // game. Taps stay blocked until the clear page's animation ends.
                                if (mIntMaxAnswer > 36) { // 通关
                                    mLinearStartPage.setVisibility(View.GONE);
                                    mLinearGamePage.setVisibility(View.GONE);
                                    mLinearTongGuanPage.setVisibility(View.VISIBLE);
                                    mLinearErrorPage.setVisibility(View.GONE);
                                    hideXXLAd();
                                    Animation animation = AnimationUtils.loadAnimation(GameSZKJActivity.this, R.anim.main_in);
                                    animation.setAnimationListener(new Animation.AnimationListener() {
                                        @Override
                                        public void onAnimationStart(Animation animation) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            mLinearTongGuanPage.setVisibility(View.VISIBLE);
                                            mBooleanGameCanClick = true;
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation) {

                                        }
                                    });
                                    mLinearTongGuanPage.startAnimation(animation);
                                    // 通关关卡数量+1
                                    SharedPreferencesUtil.getInstance(GameSZKJActivity.this).setPassLevelCnt("szkj", "0", SharedPreferencesUtil.getInstance(GameSZKJActivity.this).getPassLevelCnt("szkj", "0") + 1);
                                    SharedPreferencesUtil.getInstance(GameSZKJActivity.this).setBestLevelByUser("szkj", 36);
                                } else {
                                    // Next round: a new random layout with one more number, which
                                    // stays visible until "记住了" is tapped again.
                                    mIntCurrentAnswer = 1;
                                    resetQiPanData();
                                    mTextJiZhuLe.setVisibility(View.VISIBLE);
                                    mBooleanGameCanClick = true;
                                }

                            } else {
                                // Mid-round: taps are enabled again for the next number.
                                mBooleanGameCanClick = true;
                            }
                        } else {
                            // 踩错了
                            VibrateHelp.vSimple(GameSZKJActivity.this, 60);
                            // The score is the last fully recalled board size, mIntMaxAnswer - 1.
                            // One-digit scores get two trailing spaces, so failing on the 8-number
                            // board shows "7  " and failing on the 11-number board shows "10".
                            String strCurrentResult;
                            if (mIntMaxAnswer > 10) {
                                strCurrentResult = "" + (mIntMaxAnswer - 1);
                            } else {
                                strCurrentResult = (mIntMaxAnswer - 1) + "  ";
                            }
                            mTextErrorPageCurrentResult.setText(strCurrentResult);
                            int intBestLevel = SharedPreferencesUtil.getInstance(GameSZKJActivity.this).getBestLevelByUser("szkj");
                            // A stored best of 0 counts as unset and is replaced, even by a score
                            // of 0.
                            if (intBestLevel == 0 || (mIntMaxAnswer - 1) > intBestLevel) {
                                intBestLevel = mIntMaxAnswer - 1;
                                SharedPreferencesUtil.getInstance(GameSZKJActivity.this).setBestLevelByUser("szkj", intBestLevel);
                            }
                            if (intBestLevel < 10) {
                                mTextErrorPageBestResult.setText(intBestLevel + "  ");
                            } else {
                                mTextErrorPageBestResult.setText("" + intBestLevel);
                            }
                            // 通关关卡数量+1
                            SharedPreferencesUtil.getInstance(GameSZKJActivity.this).setPassLevelCnt("szkj", "0", SharedPreferencesUtil.getInstance(GameSZKJActivity.this).getPassLevelCnt("szkj", "0") + 1);
                            mLinearStartPage.setVisibility(View.GONE);
                            mLinearGamePage.setVisibility(View.GONE);
                            mLinearTongGuanPage.setVisibility(View.GONE);
                            mLinearErrorPage.setVisibility(View.VISIBLE);

                            // The failure page is the only place in this screen that requests the
                            // feed ad.
                            loadXxlAd();

                            // VIP users see no ad icons, so both replay and relive run without an
                            // ad.
                            if (UserAccountUtil.canUseVip(GameSZKJActivity.this)) { // vip用户可以无限重新开始游戏
                                mImageReplayAdIcon.setVisibility(View.INVISIBLE);
                                mTextErrorPageReplay.setText("重新开始");
                                mImageErrorPageReliveAdIcon.setVisibility(View.INVISIBLE);
                            } else {
                                // 判断用户是否还有可玩的体力
                                if (CalendarUtil.getDayDiffer(SharedPreferencesUtil.getInstance(GameSZKJActivity.this).getShowFinishPageTimeByUser(GAME_TYPE_SZKJ), System.currentTimeMillis()) >= mIntTLResetDay_szkj) {
                                    SharedPreferencesUtil.getInstance(GameSZKJActivity.this).setSpendTiLiCntByUser(GAME_TYPE_SZKJ, 0);
                                }
                                // cutLife overwrites the last finish time with now. The reset
                                // check above must read the old value first.
                                cutLife();
                                // Checked after the charge, so the buttons reflect what is left
                                // for the next attempt. For non-VIP users relive always needs an
                                // ad, while replay needs one only when no game is left.
                                if (hasTili()) {
                                    mImageReplayAdIcon.setVisibility(View.INVISIBLE);
                                    mTextErrorPageReplay.setText("重新开始");
                                    mImageErrorPageReliveAdIcon.setVisibility(View.VISIBLE);
                                } else {
                                    mImageReplayAdIcon.setVisibility(View.VISIBLE);
                                    mTextErrorPageReplay.setText("更多挑战机会");
                                    mImageErrorPageReliveAdIcon.setVisibility(View.VISIBLE);
                                }
                            }
                            // Taps stay blocked until the failure page's entry animation ends.
                            Animation animation = AnimationUtils.loadAnimation(GameSZKJActivity.this, R.anim.main_in);
                            animation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    mLinearErrorPage.setVisibility(View.VISIBLE);
                                    mBooleanGameCanClick = true;
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });
                            mLinearErrorPage.startAnimation(animation);
                        }
                    }
                }
            });
            // Keeps the number just set, so it survives the cell being emptied by "记住了".
            GridData gridData = new GridData();
            gridData.setTextView(textView);
            gridData.setText(textView.getText().toString());
            mListTextCurrentLevelGrids.add(gridData);
            index++;
        }
    }

    @Override
    public void onClick(View v) {
        // When mAntiShake.check returns true for the view, the click is dropped before any branch
        // runs.
        if (mAntiShake.check(v)) {
            return;
        }
        int viewId = v.getId();
        if (viewId == R.id.iv_back) {
            finish();
        } else if (viewId == R.id.fl_startpage_btn) {
            if (!mBooleanGameCanClick) {
                return;
            }
            mBooleanGameCanClick = false;
            // Builds a board for the current mIntMaxAnswer (1 on a new game), shows the game page,
            // and slides the start page out. The button label returns to "开始" and taps reopen when
            // that animation ends.
            Runnable runnableStartGame = new Runnable() {
                @Override
                public void run() {
                    resetQiPanData();
                    mTextJiZhuLe.setVisibility(View.VISIBLE); // 生成当前关卡序列数字列表后让玩家点击"记住了"开始游戏
                    mLinearGamePage.setVisibility(View.VISIBLE);
                    mLinearErrorPage.setVisibility(View.GONE);
                    mLinearTongGuanPage.setVisibility(View.GONE);
                    hideXXLAd();
                    Animation animation = AnimationUtils.loadAnimation(GameSZKJActivity.this, R.anim.splash_out);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            mTextStartBtn.setText("开始");
                            mImageStartBtnAdIcon.setVisibility(View.INVISIBLE);
                            mLinearStartPage.setVisibility(View.GONE);
                            mBooleanGameCanClick = true;
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    mLinearStartPage.startAnimation(animation);
                }
            };
            // The label set by initView or a finished start animation decides the path: "开始" means
            // a free game is left.
            if ("开始".equals(mTextStartBtn.getText().toString().trim())) { // 若显示的是"开始"
                runnableStartGame.run();
            } else {
                // On success, the regular spent count is zeroed, which restores the full regular
                // allowance before the game starts. The ad is reported as "more_chance".
                AdPlayUtil.getInstance(this).playJlAd(this, new AdPlayUtil.AdPlayStatus() {

                    @Override
                    public void playSuccess(AdSuccessBean adSuccessBean) {
                        SharedPreferencesUtil.getInstance(GameSZKJActivity.this).setSpendTiLiCntByUser(GAME_TYPE_SZKJ, 0);
                        runnableStartGame.run();
                        if (adSuccessBean != null) {
                            String strAdCodeId = adSuccessBean.getCodeid();
                            String strAdPlatform = adSuccessBean.getType();
                            int intAdClickCnt = adSuccessBean.getClickCnt();
                            GameActionUpLoadUtil.submitAdAction(GameSZKJActivity.this, "more_chance", strAdPlatform, strAdCodeId, intAdClickCnt);
                        }
                    }

                    @Override
                    public void playFailed(AdErrorBean adErrorBean) {
                        mBooleanGameCanClick = true;
                        // Taps are unblocked first. An error code of -1 or a null error gives no
                        // toast; any other failure shows one.
                        if (adErrorBean == null || adErrorBean.getErrorCode() == -1) {
                            return;
                        }
                        ToastUtils.showShortToast("广告加载失败");
                    }

                    @Override
                    public void playShow(AdShowBean adShowBean) {

                    }
                });
            }
        } else if (viewId == R.id.tv_jizhule_btn) {
            // Ignored until a board exists.
            if (mListTextCurrentLevelGrids == null || mListTextCurrentLevelGrids.size() <= 0) {
                return;
            }
            if (!mBooleanGameCanClick) {
                return;
            }
            mBooleanGameCanClick = false;
            mTextJiZhuLe.setVisibility(View.GONE);
            // Hides every number by emptying its text and turning the background to the same blue
            // at alpha 0x80. The empty text is what the cell listener uses to tell hidden cells
            // from revealed ones.
            for (GridData gridData : mListTextCurrentLevelGrids) {
                if (gridData == null || gridData.getTextView() == null) {
                    continue;
                }
                TextView textView = gridData.getTextView();
                GradientDrawable drawable = (GradientDrawable) getResources().getDrawable(R.drawable.bg_game_grid);
                drawable.setGradientRadius(4 * mIntGridSize / 56);
                drawable.setColor(Color.parseColor("#8005a1ff"));
                textView.setBackground(drawable);
                textView.setText("");
            }
            mBooleanGameCanClick = true;
        } else if (viewId == R.id.fl_errorpage_replay) { // 再来一局
            if (!mBooleanGameCanClick) {
                return;
            }
            mBooleanGameCanClick = false;
            // Returns to a 1-number game on the start page. No game is charged here; the charge
            // was made when the failure page opened.
            Runnable runnableReplay = new Runnable() {
                @Override
                public void run() {
                    mIntCurrentAnswer = 1;
                    mIntMaxAnswer = 1;
                    mLinearGamePage.setVisibility(View.GONE);
                    mLinearErrorPage.setVisibility(View.GONE);
                    mLinearTongGuanPage.setVisibility(View.GONE);
                    mLinearStartPage.setVisibility(View.VISIBLE);
                    hideXXLAd();
                    Animation animation = AnimationUtils.loadAnimation(GameSZKJActivity.this, R.anim.main_in);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            mLinearStartPage.setVisibility(View.VISIBLE);
                            mBooleanGameCanClick = true;
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    mLinearStartPage.startAnimation(animation);
                }
            };
            // hasTili runs the day reset again here, so a game can become free once the reset
            // period has passed.
            if (hasTili()) { // 还有可玩的体力
                runnableReplay.run();
            } else {
                AdPlayUtil.getInstance(this).playJlAd(this, new AdPlayUtil.AdPlayStatus() {

                    @Override
                    public void playSuccess(AdSuccessBean adSuccessBean) {
                        // Same as the start button's ad path: zero the regular count, then replay.
                        SharedPreferencesUtil.getInstance(GameSZKJActivity.this).setSpendTiLiCntByUser(GAME_TYPE_SZKJ, 0);
                        runnableReplay.run();
                        if (adSuccessBean != null) {
                            String strAdCodeId = adSuccessBean.getCodeid();
                            String strAdPlatform = adSuccessBean.getType();
                            int intAdClickCnt = adSuccessBean.getClickCnt();
                            GameActionUpLoadUtil.submitAdAction(GameSZKJActivity.this, "more_chance", strAdPlatform, strAdCodeId, intAdClickCnt);
                        }
                    }

                    @Override
                    public void playFailed(AdErrorBean adErrorBean) {
                        mBooleanGameCanClick = true;
                        if (adErrorBean == null || adErrorBean.getErrorCode() == -1) {
                            return;
                        }
                        ToastUtils.showShortToast("广告加载失败");
                    }

                    @Override
                    public void playShow(AdShowBean adShowBean) {

                    }
                });
            }
        } else if (viewId == R.id.fl_errorpage_relive) { // 不服再来
            if (!mBooleanGameCanClick) {
                return;
            }
            mBooleanGameCanClick = false;
            // Retries the same board. It refunds the game charged on failure and sets the next
            // number back to 1, but keeps mIntMaxAnswer and the layout. Every number is put back
            // from GridData so it can be memorised again.
            Runnable runnableRelive = new Runnable() {
                @Override
                public void run() {
                    addLife();
                    mTextJiZhuLe.setVisibility(View.VISIBLE); // 生成当前关卡序列数字列表后让玩家点击"记住了"开始游戏
                    mIntCurrentAnswer = 1;
                    for (GridData gridData : mListTextCurrentLevelGrids) {
                        if (gridData == null || gridData.getTextView() == null) {
                            continue;
                        }
                        TextView textView = gridData.getTextView();
                        GradientDrawable drawable = (GradientDrawable) getResources().getDrawable(R.drawable.bg_game_grid);
                        drawable.setGradientRadius(4 * mIntGridSize / 56);
                        drawable.setColor(Color.parseColor("#05a1ff"));
                        textView.setBackground(drawable);
                        textView.setText(gridData.getText());
                    }
                    mLinearGamePage.setVisibility(View.VISIBLE);
                    // The failure page stays over the game page while it animates out, and is
                    // hidden when the animation ends.
                    mLinearErrorPage.setVisibility(View.VISIBLE);
                    mLinearTongGuanPage.setVisibility(View.GONE);
                    mLinearStartPage.setVisibility(View.GONE);
                    Animation animation = AnimationUtils.loadAnimation(GameSZKJActivity.this, R.anim.splash_out);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            mLinearErrorPage.setVisibility(View.GONE);
                            hideXXLAd();
                            mBooleanGameCanClick = true;
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    mLinearErrorPage.startAnimation(animation);
                }
            };
            // The relive icon was set when the failure page opened and is hidden only for VIP
            // users, who relive without an ad.
            if (mImageErrorPageReliveAdIcon.getVisibility() != View.VISIBLE) { // 不需要广告
                runnableRelive.run();
            } else {
                AdPlayUtil.getInstance(this).playJlAd(this, new AdPlayUtil.AdPlayStatus() {

                    @Override
                    public void playSuccess(AdSuccessBean adSuccessBean) {
                        runnableRelive.run();
                        if (adSuccessBean != null) {
                            String strAdCodeId = adSuccessBean.getCodeid();
                            String strAdPlatform = adSuccessBean.getType();
                            int intAdClickCnt = adSuccessBean.getClickCnt();
                            // A relive ad is reported as "relive1". No stamina count is changed
                            // here beyond the refund in runnableRelive.
                            GameActionUpLoadUtil.submitAdAction(GameSZKJActivity.this, "relive1", strAdPlatform, strAdCodeId, intAdClickCnt);
                        }
                    }

                    @Override
                    public void playFailed(AdErrorBean adErrorBean) {
                        mBooleanGameCanClick = true;
                        if (adErrorBean == null || adErrorBean.getErrorCode() == -1) {
                            return;
                        }
                        ToastUtils.showShortToast("广告加载失败");
                    }

                    @Override
                    public void playShow(AdShowBean adShowBean) {

                    }
                });
            }
        } else if (viewId == R.id.tv_tongguan_next) { // 下一关
            if (!mBooleanGameCanClick) {
                return;
            }
            mBooleanGameCanClick = false;
            // Reached from the clear page. Like replay, it returns to a 1-number game, but without
            // a stamina check or an ad.
            mIntCurrentAnswer = 1;
            mIntMaxAnswer = 1;
            mLinearGamePage.setVisibility(View.GONE);
            mLinearErrorPage.setVisibility(View.GONE);
            mLinearTongGuanPage.setVisibility(View.GONE);
            mLinearStartPage.setVisibility(View.VISIBLE);
            hideXXLAd();
            Animation animation = AnimationUtils.loadAnimation(GameSZKJActivity.this, R.anim.main_in);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mLinearStartPage.setVisibility(View.VISIBLE);
                    mBooleanGameCanClick = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            mLinearStartPage.startAnimation(animation);
        }
    }

    /**
     * Shows the feed ad in mFrameXxl at the dp size from initView, or hides it for VIP users. Each
     * shown ad is reported with its code id.
     */
    private void loadXxlAd() {
        if (UserAccountUtil.canUseVip(GameSZKJActivity.this)) { // vip用户隐藏xxl广告
            hideXXLAd();
            return;
        }
        // Skipped when either computed dimension is zero, for example on a zero screen width.
        if (mIntXxlHeightDp > 0 && mIntXxlWidthDp > 0) {
            AdPlayUtil.getInstance(this).showXxlAd(this, mFrameXxl, mIntXxlWidthDp, mIntXxlHeightDp, new AdPlayUtil.AdPlayStatus() {
                @Override
                public void playShow(AdShowBean adShowBean) {
                    if (adShowBean != null) {
                        String strAdCodeId = adShowBean.getCodeid();
                        GameActionUpLoadUtil.submitAdAction(GameSZKJActivity.this, "xxl", "type_csj_xxl", strAdCodeId, 0);
                    }
                }

                @Override
                public void playFailed(AdErrorBean adErrorBean) {

                }

                @Override
                public void playSuccess(AdSuccessBean adSuccessBean) {

                }
            });
        }
    }

    private void hideXXLAd() {
        // Any exception thrown while hiding is printed and swallowed, so callers such as onDestroy
        // carry on.
        try {
            AdPlayUtil.getInstance(this).hideXXLAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the vibrator helper and removes any feed ad when the screen goes away.
        super.onDestroy();
        VibrateHelp.release();
        hideXXLAd();
    }

    /**
     * Pairs a board cell with the number it was given. The number stays here after the cell's text
     * is emptied, and both the tap check and relive rely on that.
     */
    class GridData {
        private TextView textView;
        private String text;

        public TextView getTextView() {
            return textView;
        }

        public void setTextView(TextView textView) {
            this.textView = textView;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
