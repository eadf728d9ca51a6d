/*
 * Runs a memory game: a 7 by 9 board shows a random mix of icons during a ten-second countdown,
 * then a question page asks how many of one icon were shown and offers three numeric choices. The
 * start page, board page, question page and error page sit in one layout, and the click handler
 * swaps their visibility. Those swaps use animations whose end callbacks re-enable input through
 * mBooleanGameCanClick. getAllGrisDataList builds each level's icons and its question into
 * mListCurrentLevelData and mAnswerData, resetQiPanData places them on the board and starts the
 * main-thread countdown, and a wrong answer ends the run on the error page. Play chances are
 * counted per user in SharedPreferencesUtil, charged at each error page and restored by a reward
 * ad or a revive, while VIP users skip every count.
 */
package com.lz.localgamejylxly.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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
import java.util.Collections;
import java.util.List;

/**
 * Keeps the game state in fields and is its own click listener for the back, start, answer-start,
 * replay, relive and next buttons; the three answer choices get separate listeners from
 * setDatiAnswerClick.
 */
public class GameSLJYActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTextTitle, mTextGameStartDati;
    private LinearLayout mLinearTitleLevel,mLinearStartPage, mLinearGamePage, mLinearErrorPage, mLinearDaTiPage;
    private TextView mTextLevelTitle, mTextErrorPageCurrentResult, mTextErrorPageBestResult;
    private TextView mTextErrorPageReplay, mTextStartBtn, mTextGameTime;
    private FrameLayout mFrameStartBtn, mFrameLayoutReplay, mFrameLayoutErrorPageRelive, mFrameXxl;
    private ImageView mImageReplayAdIcon, mImageStartBtnAdIcon;
    private ImageView mImageErrorPageReliveAdIcon;
    private ImageView mImageDatiIcon, mImageDatiRight1, mImageDatiRight2, mImageDatiRight3;
    private TextView mTextAnswer1, mTextAnswer2, mTextAnswer3;
    /**
     * mIntLevelNum is the current level, starting at 1 and raised by the next button;
     * mIntCutdownTime is the seconds left on the board, set back to 10 for each new board, revive
     * and replay.
     */
    private int mIntLevelNum, mIntCutdownTime;
    /**
     * Question for the board now shown; replaced by every getAllGrisDataList call and read when
     * the question page opens.
     */
    private AnswerData mAnswerData;
    /**
     * One entry per icon placed on the board, so an icon placed three times has three entries.
     */
    private List<GridData> mListCurrentLevelData;
    /**
     * The 63 board cells in row-major order, index = row * 7 + column; built once in initView and
     * reused for every level.
     */
    private List<FrameLayout> mListFrameAllGrids;
    //挑战机会的总数量
    private int mIntTLNum_sljy;
    //新人总数量
    private int mIntTLNumZS_sljy;
    //重置的天数
    private int mIntTLResetDay_sljy;
    private TextView mTextDatiNextBtn;
    /**
     * Click gate: each action clears it first and sets it back when its animation ends or its ad
     * fails, so taps during a transition are ignored.
     */
    private boolean mBooleanGameCanClick;

    private static final int TIME_CUT_MSG = 1;
    //哪一种类型的游戏
    public static final int GAME_TYPE_SLJY = 2;
    /**
     * Screen width in pixels, and the width and height in dp of the feed ad area on the error
     * page.
     */
    private int mIntScreenW, mIntXxlHeightDp, mIntXxlWidthDp;
    /**
     * Side length of one square board cell in pixels.
     */
    private int mIntGridSize;

    /**
     * The countdown runs on the main looper at one message per second. Each tick lowers
     * mIntCutdownTime; above zero it shows the new value and schedules the next tick, and at zero
     * it shows 0 and clicks the answer-start button, so the question page opens through the same
     * onClick path and guards as a real tap. Starting from 10, the label reads 9 after one second
     * and the click fires after ten.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TIME_CUT_MSG:
                    // If the views are not bound the tick ends without rescheduling, which stops
                    // the countdown.
                    if (mTextGameTime == null || mTextGameStartDati == null) {
                        return;
                    }
                    mIntCutdownTime--;
                    if (mIntCutdownTime > 0) {
                        mTextGameTime.setText("" + mIntCutdownTime);
                        startCutTime();
                    } else {
                        mTextGameTime.setText("0");
                        mTextGameStartDati.performClick();
                    }
                    break;
            }
        }
    };

    //开始倒计时
    private void startCutTime() {
        if (mHandler == null) {
            return;
        }
        // Removing any pending tick first keeps at most one countdown message queued, so calling
        // this twice never makes the clock run at double speed.
        mHandler.removeMessages(TIME_CUT_MSG);
        mHandler.sendEmptyMessageDelayed(TIME_CUT_MSG, 1000);
    }

    private void cancleCutTime() {
        if (mHandler == null) {
            return;
        }
        // Stops the countdown; the question page calls it so the board timer cannot fire while the
        // player answers.
        mHandler.removeMessages(TIME_CUT_MSG);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_sljy);
        initView();
    }

    private void initView() {
        mBooleanGameCanClick = false;
        StatusBarUtils.setStatusBarBg(this, getResources().getDrawable(R.color.fcfcfc));
        StatusBarUtils.setStatusBarFontColor(this, true);
        //获得游戏配置参数
        Intent intent = getIntent();
        // Play-chance settings from the launching Intent: tl_num is the regular chance count
        // (default 4, and zero or less means unlimited in hasTili), tl_num_zs the extra new-player
        // chances (default 0), tl_reset_day the days after which the regular count is zeroed
        // (default 1).
        mIntTLNum_sljy = intent.getIntExtra("tl_num", 4);
        mIntTLNumZS_sljy = intent.getIntExtra("tl_num_zs", 0);
        mIntTLResetDay_sljy = intent.getIntExtra("tl_reset_day", 1);
        mIntScreenW = ScreenUtils.getScreenWidth(this);

        // Every board gives 10 seconds to view the icons.
        mIntCutdownTime = 10;
        mTextTitle = findViewById(R.id.tv_title);
        mLinearTitleLevel = findViewById(R.id.ll_title_level);
        mTextLevelTitle = findViewById(R.id.tv_level_title);
        mTextLevelTitle.setText("1");
        mTextTitle.setVisibility(View.VISIBLE);
        mLinearTitleLevel.setVisibility(View.INVISIBLE);
        //回退
        ImageView ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        //游戏1：开始页面
        mLinearStartPage = findViewById(R.id.ll_start_page);
        mTextStartBtn = findViewById(R.id.tv_start_btn);
        mFrameStartBtn = findViewById(R.id.fl_startpage_btn);
        mImageStartBtnAdIcon = findViewById(R.id.iv_startpage_btn_ad_icon);
        mFrameStartBtn.setOnClickListener(this);

        //游戏页面
        mLinearGamePage = findViewById(R.id.ll_game_page);
        mTextGameTime = findViewById(R.id.tv_game_time);
        mTextGameStartDati = findViewById(R.id.tv_start_dati_btn);
        mTextGameStartDati.setOnClickListener(this);

        //错误页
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
        mIntXxlWidthDp = ScreenUtils.px2dp(this, mIntScreenW);
        // The feed ad area is the full screen width in dp with a 375 to 211 aspect; on a 360 dp
        // wide screen the height is 360 * 211 / 375 = 202 dp after integer division.
        mIntXxlHeightDp = (mIntXxlWidthDp * 211) / 375;


        //答题页
        mLinearDaTiPage = findViewById(R.id.ll_dati_page);
        mImageDatiIcon = findViewById(R.id.iv_dati_icon);
        mImageDatiRight1 = findViewById(R.id.iv_dati_right1);
        mImageDatiRight2 = findViewById(R.id.iv_dati_right2);
        mImageDatiRight3 = findViewById(R.id.iv_dati_right3);
        mTextAnswer1 = findViewById(R.id.tv_dati_answer1);
        mTextAnswer2 = findViewById(R.id.tv_dati_answer2);
        mTextAnswer3 = findViewById(R.id.tv_dati_answer3);
        mTextDatiNextBtn = findViewById(R.id.tv_datipage_next);
        mTextDatiNextBtn.setOnClickListener(this);

        //设置默认显示页面
        mLinearStartPage.setVisibility(View.VISIBLE);
        mLinearGamePage.setVisibility(View.GONE);
        mLinearErrorPage.setVisibility(View.GONE);
        mLinearDaTiPage.setVisibility(View.GONE);

        //设置游戏区域
        int intGridLinePxTemp = (4 * mIntScreenW) / 375;
        int intQiPanWidthPxTemp = mIntScreenW - mIntScreenW * 2 * 4 / 375;
        int intGridLineTotalPx = 6 * intGridLinePxTemp;
        mIntGridSize = (intQiPanWidthPxTemp - intGridLineTotalPx) / 7;
        //左右的间隔
        int intLeftRightMarginPx = (mIntScreenW - mIntGridSize * 7 - intGridLineTotalPx) / 2;
        //上下的间隔
        int intPaddingTopBottomPxTemp = intGridLinePxTemp;

        FrameLayout frameLayoutQiPan = findViewById(R.id.fl_qipan);
        LinearLayout.LayoutParams layoutParamsQiPan = (LinearLayout.LayoutParams) frameLayoutQiPan.getLayoutParams();
        // Nine rows with one line-width gap above each row after the first.
        // On a 1080 px wide screen this is 11*8 + 141*9 = 1357 px.
        int intQiPanHeightPx = intPaddingTopBottomPxTemp * 8 + mIntGridSize * 9;
        layoutParamsQiPan.height = intQiPanHeightPx;
        frameLayoutQiPan.setLayoutParams(layoutParamsQiPan);

        //循环设置9行gridview 的大小
        //设置关卡
        mIntLevelNum = 1;
        mListFrameAllGrids = new ArrayList<>();
        mListCurrentLevelData = new ArrayList<>();

        // Builds all 63 cells once, each a FrameLayout holding one ImageView and placed by
        // absolute margins inside the board frame; index 10, for example, is row 1, column 3.
        for (int intIndex = 0; intIndex < 7 * 9; intIndex++) {
            FrameLayout frameLayoutGrid = new FrameLayout(this);
            ImageView imageView = new ImageView(this);
            // Every cell's image gets the same id; lookups always go through that cell's own
            // findViewById, so the id resolves to the image in that cell.
            imageView.setId(R.id.iv_grid_id);
            frameLayoutGrid.addView(imageView);
            mListFrameAllGrids.add(frameLayoutGrid);
            int intIndexRow = intIndex / 7;
            int intIndexCol = intIndex % 7;
            FrameLayout.LayoutParams layoutParamsGrid = new FrameLayout.LayoutParams(mIntGridSize, mIntGridSize);
            // Positions step by one cell plus one line; on a 1080 px screen column 3 starts at 152
            // * 3 + 13 = 469 px and row 1 at 152 px.
            layoutParamsGrid.leftMargin = (intGridLinePxTemp + mIntGridSize) * intIndexCol + intLeftRightMarginPx;
            layoutParamsGrid.topMargin = (intPaddingTopBottomPxTemp + mIntGridSize) * intIndexRow;
            frameLayoutQiPan.addView(frameLayoutGrid, layoutParamsGrid);
            // After addView the image already carries FrameLayout params, which is what lets this
            // cast succeed; they are then sized to the cell and centered.
            FrameLayout.LayoutParams layoutParamsIv = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            layoutParamsIv.width = mIntGridSize;
            layoutParamsIv.height = mIntGridSize;
            layoutParamsIv.gravity = Gravity.CENTER;
            imageView.setLayoutParams(layoutParamsIv);
        }

        //挑战机会的判断
        if (hasTili()) {
            mTextStartBtn.setText("开始");
            mImageStartBtnAdIcon.setVisibility(View.INVISIBLE);
        } else {
            mTextStartBtn.setText("更多挑战机会");
            mImageStartBtnAdIcon.setVisibility(View.VISIBLE);
        }
        // Clicks are enabled only after the board and labels are fully set up.
        mBooleanGameCanClick = true;


    }

    /**
     * Charges one play chance when the error page shows. New-player chances are used first, while
     * their spent count is below tl_num_zs, and after that the regular count rises; with tl_num_zs
     * 2 the first two errors charge new-player chances and the third charges a regular one. Now is
     * stored as the last error-page time, which hasTili and the error page compare with
     * tl_reset_day. VIP users are never charged.
     */
    private void cutLife() {
        if (UserAccountUtil.canUseVip(this)) {
            return;
        }
        long showTime = System.currentTimeMillis();
        if (SharedPreferencesUtil.getInstance(this).getSpendNewPersonTiLiCntByUser(GAME_TYPE_SLJY) < mIntTLNumZS_sljy) {
            SharedPreferencesUtil.getInstance(this).setSpendNewPersonTiLiCntByUser(GAME_TYPE_SLJY, SharedPreferencesUtil.getInstance(this).getSpendNewPersonTiLiCntByUser(GAME_TYPE_SLJY) + 1);
        } else {
            SharedPreferencesUtil.getInstance(this).setSpendTiLiCntByUser(GAME_TYPE_SLJY, SharedPreferencesUtil.getInstance(this).getSpendTiLiCntByUser(GAME_TYPE_SLJY) + 1);
        }
        SharedPreferencesUtil.getInstance(this).setShowFinishPageTimeByUser(GAME_TYPE_SLJY, showTime);
    }

    private void addLife() {
        if (UserAccountUtil.canUseVip(this)) {
            return;
        }
        // Refunds in the reverse order, so the count that cutLife charged last gets the chance
        // back: the regular one while it is above zero, then the new-player one. Neither count
        // goes below zero.
        if (SharedPreferencesUtil.getInstance(this).getSpendTiLiCntByUser(GAME_TYPE_SLJY) > 0) {
            SharedPreferencesUtil.getInstance(this).setSpendTiLiCntByUser(GAME_TYPE_SLJY, SharedPreferencesUtil.getInstance(this).getSpendTiLiCntByUser(GAME_TYPE_SLJY) - 1);
        } else if (SharedPreferencesUtil.getInstance(this).getSpendNewPersonTiLiCntByUser(GAME_TYPE_SLJY) > 0) {
            SharedPreferencesUtil.getInstance(this).setSpendNewPersonTiLiCntByUser(GAME_TYPE_SLJY, SharedPreferencesUtil.getInstance(this).getSpendNewPersonTiLiCntByUser(GAME_TYPE_SLJY) - 1);
        }
    }

    /**
     * Tells whether a game may start without an ad. If at least tl_reset_day days, as returned by
     * CalendarUtil.getDayDiffer, have passed since the last error page, the regular spent count is
     * zeroed first, so this check can write to storage. It then compares both spent counts with
     * both allowances: with tl_num 4 and tl_num_zs 0, three spent gives 3 < 4, true, and four
     * spent gives false. VIP users and a tl_num of zero or less always get true.
     */
    private boolean hasTili() {
        //游戏前挑战机会的判断
        if (UserAccountUtil.canUseVip(this)) {
            return true;
        }
        long showFinishPageTime = System.currentTimeMillis();
        if (CalendarUtil.getDayDiffer(SharedPreferencesUtil.getInstance(this).getShowFinishPageTimeByUser(GAME_TYPE_SLJY), showFinishPageTime) >= mIntTLResetDay_sljy) {
            SharedPreferencesUtil.getInstance(this).setSpendTiLiCntByUser(GAME_TYPE_SLJY, 0);
        }
        int intUseCnt = SharedPreferencesUtil.getInstance(this).getSpendTiLiCntByUser(GAME_TYPE_SLJY);
        int intUseCntNewPerson = SharedPreferencesUtil.getInstance(this).getSpendNewPersonTiLiCntByUser(GAME_TYPE_SLJY);
        //mIntTLNum_sljy <=0 不限制次数
        return mIntTLNum_sljy <= 0 || (intUseCnt + intUseCntNewPerson) < (mIntTLNum_sljy + mIntTLNumZS_sljy);
    }

    /**
     * 重置当前位置的数据
     */
    private void resetQiPanData() {
        if (mListFrameAllGrids == null || mListCurrentLevelData == null) {
            return;
        }
        // Clears and hides every cell before the new placement so icons from the previous level
        // never stay on the board.
        for (FrameLayout frameLayout : mListFrameAllGrids) {
            ((ImageView) frameLayout.findViewById(R.id.iv_grid_id)).setImageDrawable(null);
            frameLayout.setVisibility(View.INVISIBLE);
        }
        // Also drops any pending countdown tick and any earlier placement not yet run, leaving
        // only this placement and the countdown it starts.
        mHandler.removeCallbacksAndMessages(null);
        // Placement waits 200 ms, after which the cells are filled and animated in.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int intCountGridData = mListFrameAllGrids.size();
                // Picks one distinct cell per icon by drawing a random position from a shrinking
                // list of free indices; a level has at most 9 types times 5 copies = 45 entries,
                // so the 63 cells never run out.
                List<Integer> listIndexTemp = new ArrayList<>(intCountGridData);
                for (int intIndex = 0; intIndex < intCountGridData; intIndex++) {
                    listIndexTemp.add(intIndex);
                }
                List<Integer> listTempRound = new ArrayList<>();
                for (int intIndex = 0; intIndex < mListCurrentLevelData.size(); intIndex++) {
                    int intTempIndex = (int) (listIndexTemp.size() * Math.random());
                    int intFinalIndex = listIndexTemp.get(intTempIndex);
                    listIndexTemp.remove(intTempIndex);
                    listTempRound.add(intFinalIndex);
                }

                // Entry i of the level data goes to the i-th drawn cell, and each filled cell is
                // shown with the grid_in animation.
                for (int intIndex = 0; intIndex < listTempRound.size(); intIndex++) {
                    int ivResId = mListCurrentLevelData.get(intIndex).getIvRes();
                    int index = listTempRound.get(intIndex);
                    FrameLayout frameLayoutVisible = mListFrameAllGrids.get(index);
                    ((ImageView) frameLayoutVisible.findViewById(R.id.iv_grid_id)).setImageResource(ivResId);
                    frameLayoutVisible.setVisibility(View.VISIBLE);
                    frameLayoutVisible.startAnimation(AnimationUtils.loadAnimation(GameSLJYActivity.this, R.anim.grid_in));
                }

                // The countdown starts only once the icons are visible, so the player gets the
                // full 10 seconds of viewing.
                startCutTime();
            }
        }, 200);

    }

    @Override
    public void onClick(View view) {
        if (mAntiShake.check(view)) {
            return;
        }
        int intId = view.getId();
        if (intId == R.id.iv_back) {
            GameSLJYActivity.this.finish();
        } else if (intId == R.id.fl_startpage_btn) {
            //开始页面的开始按钮
            if (!mBooleanGameCanClick) {
                return;
            }
            mBooleanGameCanClick = false;
            // Start routine shared by the direct path and the ad path: builds data for
            // mIntLevelNum, schedules the board, shows the game page under the start page and then
            // animates the start page out. When that animation ends the start label is reset to 开始
            // and clicks are enabled again.
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    //首先更新当前的关卡类型
                    mListCurrentLevelData = getAllGrisDataList();
                    //更新图片
                    resetQiPanData();

                    // The plain title gives way to the level label while a run is in progress;
                    // replay swaps them back.
                    mTextTitle.setVisibility(View.INVISIBLE);
                    mLinearTitleLevel.setVisibility(View.VISIBLE);
                    mLinearGamePage.setVisibility(View.VISIBLE);
                    // The start page stays visible here so its exit animation can play over the
                    // game page; it is set GONE when the animation ends.
                    mLinearStartPage.setVisibility(View.VISIBLE);
                    mLinearErrorPage.setVisibility(View.GONE);
                    mLinearDaTiPage.setVisibility(View.GONE);
                    //hide XXL
                    hideXXLAd();
                    Animation animation = AnimationUtils.loadAnimation(GameSLJYActivity.this, R.anim.splash_out);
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

            // The label set in initView decides the path: 开始 starts now, any other label requires
            // a reward ad to finish first.
            if ("开始".equals(mTextStartBtn.getText().toString().trim())) {
                //开始游戏
                runnable.run();
            } else {
                //运行广告
                AdPlayUtil.getInstance(this).playJlAd(this, new AdPlayUtil.AdPlayStatus() {
                    @Override
                    public void playSuccess(AdSuccessBean adSuccessBean) {
                        //清空体力值
                        SharedPreferencesUtil.getInstance(GameSLJYActivity.this).setSpendTiLiCntByUser(GAME_TYPE_SLJY, 0);
                        runnable.run();
                        if (adSuccessBean != null) {
                            String sourceId = adSuccessBean.getCodeid();
                            String adType = adSuccessBean.getType();
                            int adClickCnt = adSuccessBean.getClickCnt();
                            // The ad watch is reported under the more_chance action with the ad's
                            // type, code id and click count.
                            GameActionUpLoadUtil.submitAdAction(GameSLJYActivity.this, "more_chance", adType, sourceId, adClickCnt);
                        }
                    }

                    @Override
                    public void playShow(AdShowBean adShowBean) {

                    }

                    @Override
                    public void playFailed(AdErrorBean adErrorBean) {
                        // On ad failure the gate reopens so the button can be tried again, and a
                        // toast appears unless the error code is -1.
                        mBooleanGameCanClick = true;
                        if (adErrorBean != null && adErrorBean.getErrorCode() != -1) {
                            ToastUtils.showShortToast("广告加载失败");
                        }
                    }
                });
            }

        } else if (intId == R.id.tv_start_dati_btn) {
            //点击开始答题
            if (!mBooleanGameCanClick) {
                return;
            }
            mBooleanGameCanClick = false;
            // The board timer stops before the question page opens, whether that happens by tap or
            // by timeout.
            cancleCutTime();
            mTextTitle.setVisibility(View.INVISIBLE);
            mLinearTitleLevel.setVisibility(View.VISIBLE);
            mLinearGamePage.setVisibility(View.GONE);
            mLinearErrorPage.setVisibility(View.GONE);
            mLinearStartPage.setVisibility(View.GONE);
            mLinearDaTiPage.setVisibility(View.VISIBLE);
            //hide XXL
            hideXXLAd();
            // Resets the question page: clears the icon, the check marks, the button texts and
            // backgrounds, and removes the choice listeners so a choice from the last question
            // cannot be tapped.
            mImageDatiIcon.setImageDrawable(null);
            mImageDatiRight1.setVisibility(View.INVISIBLE);
            mImageDatiRight2.setVisibility(View.INVISIBLE);
            mImageDatiRight3.setVisibility(View.INVISIBLE);
            //初始化答题页面
            mTextAnswer1.setText("");
            mTextAnswer1.setBackgroundResource(R.drawable.bg_6dc8ff);
            mTextAnswer1.setOnClickListener(null);
            mTextAnswer2.setText("");
            mTextAnswer2.setBackgroundResource(R.drawable.bg_6dc8ff);
            mTextAnswer2.setOnClickListener(null);
            mTextAnswer3.setText("");
            mTextAnswer3.setBackgroundResource(R.drawable.bg_6dc8ff);
            mTextAnswer3.setOnClickListener(null);

            // The choice buttons are filled and given listeners only when question data exists
            // with at least three choices.
            if (mAnswerData != null) {
                int aswerCnt = mAnswerData.getAswerCnt();
                int ivId = mAnswerData.getIvRes();
                mImageDatiIcon.setImageResource(ivId);
                List<Integer> listBtns = mAnswerData.getBtns();
                if (listBtns != null && listBtns.size() >= 3) {
                    mTextAnswer1.setText("" + listBtns.get(0));
                    mTextAnswer2.setText("" + listBtns.get(1));
                    mTextAnswer3.setText("" + listBtns.get(2));

                    setDatiAnswerClick(mTextAnswer1, mImageDatiRight1, aswerCnt);
                    setDatiAnswerClick(mTextAnswer2, mImageDatiRight2, aswerCnt);
                    setDatiAnswerClick(mTextAnswer3, mImageDatiRight3, aswerCnt);
                }
            }
            //答题页面显示
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.main_in);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mLinearDaTiPage.setVisibility(View.VISIBLE);
                    mBooleanGameCanClick = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mLinearDaTiPage.startAnimation(animation);


        } else if (intId == R.id.fl_errorpage_replay) {
            //重新开始
            if (!mBooleanGameCanClick) {
                return;
            }
            mBooleanGameCanClick = false;
            // Replay routine: returns to level 1 on the start page by clearing the level data,
            // resetting the level label and timer to 10 and animating the start page in. The next
            // board is built only when the start button is pressed.
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    //首先更新当前的关卡类型
                    mListCurrentLevelData.clear();
                    mIntLevelNum = 1;
                    mIntCutdownTime = 10;
                    mTextGameTime.setText("10");
                    mTextLevelTitle.setText("1");

                    mLinearTitleLevel.setVisibility(View.INVISIBLE);
                    mTextTitle.setVisibility(View.VISIBLE);
                    mLinearGamePage.setVisibility(View.GONE);
                    mLinearErrorPage.setVisibility(View.GONE);
                    mLinearStartPage.setVisibility(View.VISIBLE);
                    mLinearDaTiPage.setVisibility(View.GONE);

                    //hide XXL
                    hideXXLAd();
                    //页面显示动画
                    Animation animation = AnimationUtils.loadAnimation(GameSLJYActivity.this, R.anim.main_in);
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

            //挑战机会的判断
            if (hasTili()) {
                runnable.run();
            } else {
                //运行广告
                AdPlayUtil.getInstance(this).playJlAd(this, new AdPlayUtil.AdPlayStatus() {
                    @Override
                    public void playSuccess(AdSuccessBean adSuccessBean) {
                        SharedPreferencesUtil.getInstance(GameSLJYActivity.this).setSpendTiLiCntByUser(GAME_TYPE_SLJY, 0);
                        runnable.run();
                        if (adSuccessBean != null) {
                            String sourceId = adSuccessBean.getCodeid();
                            String adType = adSuccessBean.getType();
                            int adClickCnt = adSuccessBean.getClickCnt();
                            GameActionUpLoadUtil.submitAdAction(GameSLJYActivity.this, "more_chance", adType, sourceId, adClickCnt);
                        }
                    }

                    @Override
                    public void playShow(AdShowBean adShowBean) {

                    }

                    @Override
                    public void playFailed(AdErrorBean adErrorBean) {
                        mBooleanGameCanClick = true;
                        if (adErrorBean != null && adErrorBean.getErrorCode() != -1) {
                            ToastUtils.showShortToast("广告加载失败");
                        }
                    }
                });
            }
        } else if (intId == R.id.fl_errorpage_relive) {
            //复活
            if (!mBooleanGameCanClick || mImageErrorPageReliveAdIcon == null) {
                return;
            }
            mBooleanGameCanClick = false;
            // Revive routine: continues the same level on the same board. addLife refunds the
            // chance cutLife took when the error page showed, the timer goes back to 10 and the
            // error page slides out over the game page. When the animation ends the countdown
            // restarts, and the question data, board cells and level number stay as they were.
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    //返还一次挑战机会
                    addLife();
                    mIntCutdownTime = 10;
                    mTextGameTime.setText("10");
                    mLinearGamePage.setVisibility(View.VISIBLE);
                    mLinearErrorPage.setVisibility(View.VISIBLE);
                    mLinearStartPage.setVisibility(View.GONE);
                    mLinearDaTiPage.setVisibility(View.GONE);
                    //复活页出去动画
                    Animation animation = AnimationUtils.loadAnimation(GameSLJYActivity.this, R.anim.splash_out);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            mLinearErrorPage.setVisibility(View.GONE);
                            //hide XXL
                            hideXXLAd();
                            startCutTime();
                            mBooleanGameCanClick = true;
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    mLinearErrorPage.startAnimation(animation);

                }
            };
            // The error page hides this ad icon only for VIP users, so VIP revives run at once and
            // all others watch a reward ad first, reported as relive3 on success.
            if (mImageErrorPageReliveAdIcon.getVisibility() != View.VISIBLE) {
                runnable.run();
            } else {
                AdPlayUtil.getInstance(this).playJlAd(this, new AdPlayUtil.AdPlayStatus() {
                    @Override
                    public void playSuccess(AdSuccessBean adSuccessBean) {
                        runnable.run();
                        if (adSuccessBean != null) {
                            String sourceId = adSuccessBean.getCodeid();
                            String adType = adSuccessBean.getType();
                            int adClickCnt = adSuccessBean.getClickCnt();
                            GameActionUpLoadUtil.submitAdAction(GameSLJYActivity.this, "relive3", adType, sourceId, adClickCnt);
                        }
                    }

                    @Override
                    public void playShow(AdShowBean adShowBean) {

                    }

                    @Override
                    public void playFailed(AdErrorBean adErrorBean) {
                        mBooleanGameCanClick = true;
                        if (adErrorBean != null && adErrorBean.getErrorCode() != -1) {
                            ToastUtils.showShortToast("广告加载失败");
                        }
                    }
                });
            }
        } else if (intId == R.id.tv_datipage_next) {
            //答题页下一个按钮
            if (!mBooleanGameCanClick) {
                return;
            }
            mBooleanGameCanClick = false;
            // Only the correct choice ever shows a check mark, so at least one visible check means
            // the question was answered right; otherwise the tap vibrates, asks for a choice and
            // reopens the gate.
            if (mImageDatiRight1.getVisibility() != View.VISIBLE &&
                    mImageDatiRight2.getVisibility() != View.VISIBLE &&
                    mImageDatiRight3.getVisibility() != View.VISIBLE) {
                //答案没有选正确
                mBooleanGameCanClick = true;
                VibrateHelp.vSimple(this, 60);
                ToastUtils.showShortToast("请先选择图标的数量");
                return;
            }
            //游戏下一关
            mIntLevelNum++;
            mTextLevelTitle.setText("" + mIntLevelNum);
            mIntCutdownTime = 10;
            mTextGameTime.setText("10");

            //首先更新当前的关卡类型
            mListCurrentLevelData = getAllGrisDataList();
            //更新图片
            resetQiPanData();

            mTextTitle.setVisibility(View.INVISIBLE);
            mLinearTitleLevel.setVisibility(View.VISIBLE);

            mLinearGamePage.setVisibility(View.VISIBLE);
            mLinearStartPage.setVisibility(View.GONE);
            mLinearErrorPage.setVisibility(View.GONE);
            mLinearDaTiPage.setVisibility(View.VISIBLE);
            //hide XXL
            hideXXLAd();

            //动画效果
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.splash_out);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    //答题页面
                    mLinearDaTiPage.setVisibility(View.GONE);
                    mBooleanGameCanClick = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mLinearDaTiPage.startAnimation(animation);
        }
    }

    /**
     * 设置答案选项的点击：选对显示对号，选错进入错误页
     *
     * @param textView        答案选项
     * @param imageRightIcon  选对时显示的对号
     * @param aswerCnt        正确答案（图标的个数）
     */
    private void setDatiAnswerClick(final TextView textView, final ImageView imageRightIcon, final int aswerCnt) {
        // Each tap parses the button's number and compares it with aswerCnt. A match shows that
        // button's check and highlight and keeps the run going, while a mismatch ends the run on
        // the error page. Once any check is visible, further taps only vibrate and prompt for the
        // next question, so a right answer cannot be followed by a wrong one.
        if (textView == null || imageRightIcon == null) {
            return;
        }
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mImageDatiRight1.getVisibility() == View.VISIBLE ||
                        mImageDatiRight2.getVisibility() == View.VISIBLE ||
                        mImageDatiRight3.getVisibility() == View.VISIBLE) {
                    //提示点击下一题
                    VibrateHelp.vSimple(GameSLJYActivity.this, 60);
                    ToastUtils.showShortToast("请开始下一题");
                    return;
                }
                //选中了答案，进行判断是否正确
                String answerStr = textView.getText().toString();
                // Empty text means the button was never filled for this question; parseInt would
                // throw on it.
                if (TextUtils.isEmpty(answerStr)) {
                    return;
                }
                //防抖动
                if (!mBooleanGameCanClick) {
                    return;
                }
                mBooleanGameCanClick = false;
                int answer = Integer.parseInt(answerStr);
                if (aswerCnt == answer) {
                    //答案正确显示正确图标
                    imageRightIcon.setVisibility(View.VISIBLE);
                    //文本选项设置背景颜色
                    textView.setBackgroundResource(R.drawable.bg_f9b000);
                    mBooleanGameCanClick = true;
                } else {
                    //答案错误显示错误页面
                    VibrateHelp.vSimple(GameSLJYActivity.this, 60);
                    // The current result is the number of completed levels, mIntLevelNum - 1.
                    // Values up to 9 get two trailing spaces and larger ones are shown bare, so a
                    // miss on level 1 shows "0  " and a miss on level 12 shows "11".
                    String strLevelNum = "" + (mIntLevelNum > 10 ? (mIntLevelNum - 1) : mIntLevelNum - 1 + "  ");
                    mTextErrorPageCurrentResult.setText(strLevelNum);
                    // The stored best under key sljy is raised only when this run beat it, then
                    // padded the same way for display.
                    int bestLevel = SharedPreferencesUtil.getInstance(GameSLJYActivity.this).getBestLevelByUser("sljy");
                    if (mIntLevelNum - 1 > bestLevel) {
                        bestLevel = mIntLevelNum - 1;
                        SharedPreferencesUtil.getInstance(GameSLJYActivity.this).setBestLevelByUser("sljy", bestLevel);
                    }
                    // The pass count stored under sljy and 0 goes up by one at every error page.
                    SharedPreferencesUtil.getInstance(GameSLJYActivity.this).setPassLevelCnt("sljy", "0", SharedPreferencesUtil.getInstance(GameSLJYActivity.this).getPassLevelCnt("sljy", "0") + 1);
                    String strLevelBestNum = (bestLevel < 10 ? (bestLevel + "  ") : "" + bestLevel);
                    mTextErrorPageBestResult.setText(strLevelBestNum);

                    mLinearTitleLevel.setVisibility(View.VISIBLE);
                    mTextTitle.setVisibility(View.INVISIBLE);

                    mLinearStartPage.setVisibility(View.GONE);
                    mLinearGamePage.setVisibility(View.GONE);
                    mLinearDaTiPage.setVisibility(View.GONE);
                    mLinearErrorPage.setVisibility(View.VISIBLE);
                    //load ad
                    loadXxlAd();
                    //是否有挑战机会
                    if (UserAccountUtil.canUseVip(GameSLJYActivity.this)) {
                        mImageReplayAdIcon.setVisibility(View.INVISIBLE);
                        mTextErrorPageReplay.setText("重新开始");
                        mImageErrorPageReliveAdIcon.setVisibility(View.INVISIBLE);
                    } else {

                        // Zeroes the regular count when the last error page is at least
                        // tl_reset_day days old, as hasTili does. This runs before cutLife stores
                        // today's time, which would otherwise hide the day change.
                        if (CalendarUtil.getDayDiffer(SharedPreferencesUtil.getInstance(GameSLJYActivity.this).getShowFinishPageTimeByUser(GAME_TYPE_SLJY), System.currentTimeMillis()) >= mIntTLResetDay_sljy) {
                            SharedPreferencesUtil.getInstance(GameSLJYActivity.this).setSpendTiLiCntByUser(GAME_TYPE_SLJY, 0);
                        }
                        // The chance is charged before hasTili runs, so the replay label reflects
                        // what is left after this error: with tl_num 4, tl_num_zs 0 and three
                        // regular chances spent before, the count becomes 4, hasTili returns false
                        // and replay asks for more chances with the ad icon. The relive button
                        // shows its ad icon in both cases.
                        cutLife();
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

                    //error页面显示
                    Animation animation = AnimationUtils.loadAnimation(GameSLJYActivity.this, R.anim.main_in);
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
        });

    }

    /**
     * 获得所有图片的数据
     */
    private List<GridData> getAllGrisDataList() {
        // Builds one level from 30 icons, shuffled so each level uses a fresh pick. The level
        // number sets how many icon types appear and the most copies a type may have; each type
        // then gets 1 to maxCnt copies. As a side effect it replaces mAnswerData with this level's
        // question.
        List<GridData> listData = new ArrayList<>();
        List<Integer> listIvId = new ArrayList<>();
        listIvId.add(R.mipmap.tb1);
        listIvId.add(R.mipmap.tb2);
        listIvId.add(R.mipmap.tb3);
        listIvId.add(R.mipmap.tb4);
        listIvId.add(R.mipmap.tb5);
        listIvId.add(R.mipmap.tb6);
        listIvId.add(R.mipmap.tb7);
        listIvId.add(R.mipmap.tb8);
        listIvId.add(R.mipmap.tb9);
        listIvId.add(R.mipmap.tb10);
        listIvId.add(R.mipmap.tb11);
        listIvId.add(R.mipmap.tb12);
        listIvId.add(R.mipmap.tb13);
        listIvId.add(R.mipmap.tb14);
        listIvId.add(R.mipmap.tb15);
        listIvId.add(R.mipmap.tb16);
        listIvId.add(R.mipmap.tb17);
        listIvId.add(R.mipmap.tb18);
        listIvId.add(R.mipmap.tb19);
        listIvId.add(R.mipmap.tb20);
        listIvId.add(R.mipmap.tb21);
        listIvId.add(R.mipmap.tb22);
        listIvId.add(R.mipmap.tb23);
        listIvId.add(R.mipmap.tb24);
        listIvId.add(R.mipmap.tb25);
        listIvId.add(R.mipmap.tb26);
        listIvId.add(R.mipmap.tb27);
        listIvId.add(R.mipmap.tb28);
        listIvId.add(R.mipmap.tb29);
        listIvId.add(R.mipmap.tb30);
        Collections.shuffle(listIvId);
        int intTypeNum = 3;
        int maxCnt = 3;
        // Difficulty table: levels 1-5 use 3 types with up to 3 copies, 6-10 use 4 types up to 3,
        // 11-15 use 5 up to 4, 16-20 use 6 up to 4, 21-25 use 7 up to 5, 26-30 use 8 up to 5, and
        // later levels 9 up to 5.
        if (mIntLevelNum <= 5) {
            intTypeNum = 3;
            maxCnt = 3;
        } else if (mIntLevelNum <= 10) {
            intTypeNum = 4;
            maxCnt = 3;
        } else if (mIntLevelNum <= 15) {
            intTypeNum = 5;
            maxCnt = 4;
        } else if (mIntLevelNum <= 20) {
            intTypeNum = 6;
            maxCnt = 4;
        } else if (mIntLevelNum <= 25) {
            intTypeNum = 7;
            maxCnt = 5;
        } else if (mIntLevelNum <= 30) {
            intTypeNum = 8;
            maxCnt = 5;
        } else {
            intTypeNum = 9;
            maxCnt = 5;
        }

        for (int intIndex = 0; intIndex < intTypeNum; intIndex++) {
            // Truncating Math.random() * maxCnt + 1 gives 1 to maxCnt; with maxCnt 4, a draw of
            // 0.6 gives (int) 3.4 = 3 copies.
            int intCnt = (int) (Math.random() * maxCnt + 1);
            for (int intIndexTemp = 0; intIndexTemp < intCnt; intIndexTemp++) {
                GridData data = new GridData();
                data.setIvRes(listIvId.get(intIndex));
                listData.add(data);
            }
        }
        mAnswerData = new AnswerData();
        // The asked icon comes from a random entry, so a type with more copies is more likely to
        // be asked about.
        int answerIvRes = listData.get((int) (listData.size() * Math.random())).getIvRes();
        mAnswerData.setIvRes(answerIvRes);

        //获得该图片的数量
        int aswerCnt = 0;
        for (GridData gridData : listData) {
            if (answerIvRes == gridData.getIvRes()) {
                aswerCnt++;
            }
        }
        mAnswerData.setAswerCnt(aswerCnt);
        // Wrong choices come from 1 to maxCnt without the answer, and maxCnt of at least 3 leaves
        // at least two. With maxCnt 3 the buttons are always 1, 2 and 3; with maxCnt 4 and answer
        // 3, two of 1, 2 and 4 are kept, say 4 and 1, then sorted to 1, 3, 4.
        List<Integer> listAnswer = new ArrayList<>();
        for (int intIndex = 1; intIndex < maxCnt + 1; intIndex++) {
            if (intIndex != aswerCnt) {
                listAnswer.add(intIndex);
            }
        }
        Collections.shuffle(listAnswer);
        List<Integer> listAnswerTemp = new ArrayList<>();

        listAnswerTemp.add(listAnswer.get(0));
        listAnswerTemp.add(listAnswer.get(1));
        listAnswerTemp.add(aswerCnt);
        //对答案进行排序
        Collections.sort(listAnswerTemp);
        mAnswerData.setBtns(listAnswerTemp);

        return listData;
    }


    /**
     * One icon occurrence on the board, holding the drawable id to show.
     */
    class GridData {
        private int ivRes;

        public int getIvRes() {
            return ivRes;
        }

        public void setIvRes(int ivRes) {
            this.ivRes = ivRes;
        }
    }

    /**
     * The question for the current board: the icon asked about, how many times it was placed, and
     * the three sorted choices.
     */
    class AnswerData {
        private int ivRes, aswerCnt;
        private List<Integer> btns;

        public int getIvRes() {
            return ivRes;
        }

        public void setIvRes(int ivRes) {
            this.ivRes = ivRes;
        }

        public int getAswerCnt() {
            return aswerCnt;
        }

        public void setAswerCnt(int aswerCnt) {
            this.aswerCnt = aswerCnt;
        }

        public List<Integer> getBtns() {
            return btns;
        }

        public void setBtns(List<Integer> btns) {
            this.btns = btns;
        }
    }

    /**
     * Drops pending countdown ticks and placement runnables so none run against the views after
     * the activity is gone, and hides the feed ad.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        VibrateHelp.release();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        hideXXLAd();
    }

    /**
     * Shows the feed ad in mFrameXxl at the size computed in initView, skips it for VIP users, and
     * reports each show as xxl.
     */
    private void loadXxlAd() {
        if (UserAccountUtil.canUseVip(this)) {
            hideXXLAd();
            return;
        }
        if (mIntXxlHeightDp > 0 && mIntXxlWidthDp > 0) {
            AdPlayUtil.getInstance(this).showXxlAd(this, mFrameXxl, mIntXxlWidthDp, mIntXxlHeightDp, new AdPlayUtil.AdPlayStatus() {
                @Override
                public void playSuccess(AdSuccessBean adSuccessBean) {

                }

                @Override
                public void playShow(AdShowBean adShowBean) {
                    if (adShowBean != null) {
                        String sourceId = adShowBean.getCodeid();
                        GameActionUpLoadUtil.submitAdAction(GameSLJYActivity.this, "xxl", "type_csj_xxl", sourceId, 0);
                    }
                }

                @Override
                public void playFailed(AdErrorBean adErrorBean) {

                }
            });
        }

    }

    //hide XXL
    private void hideXXLAd() {
        // Any exception from the ad library is printed and swallowed, so callers such as onDestroy
        // and the page switches carry on.
        try {
            //hide XXL
            AdPlayUtil.getInstance(this).hideXXLAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
