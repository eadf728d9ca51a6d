/*
 * Runs a tile-memory game on an 8×8 board. Each round, one new tile appears on a random unused
 * cell next to every tile tapped in earlier rounds, and the player must tap the new one. Tapping
 * an old tile ends the game, and tapping all 64 clears it. The start button fills
 * mListAllGridsData and calls resetQiPanData, which redraws the board after a delay and wires the
 * tile listeners that either start the next round or switch to the error or cleared page. A
 * per-game play allowance kept through SharedPreferencesUtil is checked by hasTili, charged by
 * cutLife on each game over and refunded by addLife on revive; VIP users skip it, and a rewarded
 * ad can stand in for a missing allowance. mBooleanGameCanClick is cleared when an action begins
 * and set again when that action's page change or ad attempt finishes, so taps during a transition
 * are dropped.
 */
package com.lz.localgamejylxly.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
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
 * Shows the start, game, error and cleared pages mostly one at a time by toggling visibility. Each
 * change also picks which title is visible: the plain title or the level number.
 */
public class GameSSJYActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Key passed to SharedPreferencesUtil for this game's spent counts and last charge time. Best
     * level and pass counts use the string key "ssjy" instead.
     */
    public static final int GAME_TYPE_SSJY = 1;//游戏类型

    //标题相关:
    private TextView mTextTitle, mTextLevelTitle;
    private LinearLayout mLinearTitleLevel;

    //题目分页:
    private LinearLayout mLinearGamePage, mLinearErrorPage, mLinearTongGuanPage, mLinearStartPage;

    /**
     * Screen width in px, the base for every board measurement and for the feed ad width.
     */
    private int mIntScreenW;//屏幕宽度
    /**
     * Allowance settings read from the launching intent: the normal allowance (default 4; zero or
     * less means unlimited), the gift allowance (default 0), and the number of days after which
     * the normal spent count is zeroed (default 1).
     */
    private int mIntTLNum_ssjy, mIntTLNumZS_ssjy, mIntTLResetDay_ssjy;//体力相关参数
    private FrameLayout mFrameStartBtn;
    private ImageView mImageStartBtnAdIcon;
    private TextView mTextStartBtn;

    //结果分页相关:
    private TextView mTextErrorPageCurrentResult, mTextErrorPageBestResult, mTextErrorPageReplay;
    /**
     * Replay and revive buttons on the error page; onClick handles both.
     */
    private FrameLayout mFrameLayoutReplay, mFrameLayoutErrorPageRelive;
    /**
     * Visibility of these icons marks whether the replay or revive button plays a rewarded ad
     * first. onClick reads the revive icon's visibility to make that choice.
     */
    private ImageView mImageReplayAdIcon, mImageErrorPageReliveAdIcon;

    //xxl相关:
    private FrameLayout mFrameXxl;
    /**
     * Feed ad size in dp: the full screen width, with a height scaled by 211/375.
     */
    private int mIntXxlWidthDp, mIntXxlHeightDp;

    //数据相关:
    private List<GridData> mListAllGridsData;

    //通关页面:
    private TextView mTextTongGuanNext;

    //棋盘相关:
    private int mIntGridSize;
    /**
     * All 64 tile frames in row-major order, built once in initView and reused every round.
     */
    private List<FrameLayout> mListFrameAllGrids;
    /**
     * Tiles tapped correctly so far, in tap order. Its size is the number of rounds cleared, and
     * also the index into mListAllGridsData for the next new tile's image.
     */
    private List<FrameLayout> mListFrameHasClickGrids;//全部可点击格子中的点击过的

    //主线程处理类:
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Holds one drawable resource id. mListAllGridsData keeps one per round, in the order the new
     * tiles will show them.
     */
    class GridData {
        private int ivRes;

        public GridData() {
        }

        public int getIvRes() {
            return ivRes;
        }

        public void setIvRes(int ivRes) {
            this.ivRes = ivRes;
        }
    }

    /**
     * Single gate for all game and page taps. Each handler clears it on entry and sets it back
     * once its page change or ad attempt is finished, so a second tap during an animation is
     * ignored.
     */
    private boolean mBooleanGameCanClick;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up every view by id.
        setContentView(R.layout.activity_game_ssjy);
        initView();
    }

    /**
     * Reads the allowance extras, wires listeners, builds the 64 tile frames and picks the start
     * button label. The gate is held false during setup and opened on the last line.
     */
    private void initView() {
        mBooleanGameCanClick = false;//游戏不可点击
        StatusBarUtils.setStatusBarBg(this, getResources().getDrawable(R.color.fcfcfc));
        StatusBarUtils.setStatusBarFontColor(this, true);
        // Defaults apply when the launching intent carries no value for a key.
        mIntTLNum_ssjy = getIntent().getIntExtra("tl_num", 4);
        mIntTLNumZS_ssjy = getIntent().getIntExtra("tl_num_zs", 0);
        mIntTLResetDay_ssjy = getIntent().getIntExtra("tl_reset_day", 1);
        mIntScreenW = ScreenUtils.getScreenWidth(this);
        mTextTitle = findViewById(R.id.tv_title);
        mLinearTitleLevel = findViewById(R.id.ll_title_level);
        mTextLevelTitle = findViewById(R.id.tv_level_title);
        // Level label starts at 1 but stays invisible until a game starts; the plain title shows
        // instead.
        mTextLevelTitle.setText("1");
        mTextTitle.setVisibility(View.VISIBLE);
        mLinearTitleLevel.setVisibility(View.INVISIBLE);
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        //开始页面:
        mLinearStartPage = findViewById(R.id.ll_start_page);
        mTextStartBtn = findViewById(R.id.tv_start_btn);
        mFrameStartBtn = findViewById(R.id.fl_startpage_btn);
        mImageStartBtnAdIcon = findViewById(R.id.iv_startpage_btn_ad_icon);
        mFrameStartBtn.setOnClickListener(this);

        //游戏分布:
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
        // A 360 dp wide screen gives a feed height of 360 × 211 / 375 = 202 dp after integer
        // division.
        mIntXxlWidthDp = ScreenUtils.px2dp(this, mIntScreenW);
        mIntXxlHeightDp = mIntXxlWidthDp * 211 / 375;//计算得来

        mLinearTongGuanPage = findViewById(R.id.ll_tongguan_page);
        mTextTongGuanNext = findViewById(R.id.tv_tongguan_next);
        mTextTongGuanNext.setOnClickListener(this);

        // The start page is the only page visible when the activity opens.
        mLinearStartPage.setVisibility(View.VISIBLE);
        mLinearGamePage.setVisibility(View.GONE);
        mLinearErrorPage.setVisibility(View.GONE);
        mLinearTongGuanPage.setVisibility(View.GONE);

        //棋盘尺寸:
        int qiPanPadding = (mIntScreenW * 3 / 375);
        int qiPanW = (mIntScreenW - mIntScreenW * 2 * 5 / 375);
        int gridsTotalW = (qiPanW - 7 * qiPanPadding);
        mIntGridSize = gridsTotalW / 8;
        int qiPanPaddingLeft = (mIntScreenW - mIntGridSize * 8 - 7 * qiPanPadding) / 2;

        FrameLayout fl_qipan = findViewById(R.id.fl_qipan);
        LinearLayout.LayoutParams flLayoutParams = (LinearLayout.LayoutParams) fl_qipan.getLayoutParams();
        // Height fits 8 tiles and 7 gaps; with the 1080 px numbers that is 992 + 56 = 1048.
        flLayoutParams.height = mIntGridSize * 8 + 7 * qiPanPadding;
        fl_qipan.setLayoutParams(flLayoutParams);
        mListFrameAllGrids = new ArrayList<>();
        mListFrameHasClickGrids = new ArrayList<>();
        // Builds 64 frames, each holding one ImageView tagged R.id.iv_grid_id so the round code
        // can find it and set its image.
        for (int index = 0; index < (7 + 1) * (7 + 1); index++) {
            FrameLayout frameLayout = new FrameLayout(this);
            ImageView iv = new ImageView(this);
            iv.setId(R.id.iv_grid_id);
            frameLayout.addView(iv);
            mListFrameAllGrids.add(frameLayout);
            // xIndex is the row and yIndex the column. Index 10 lands at row 1, column 2, so with
            // the 1080 px numbers left = 2×132 + 16 = 280 and top = 132.
            int xIndex = index / 8;
            int yIndex = index % 8;
            FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(mIntGridSize, mIntGridSize);
            lParams.leftMargin = yIndex * (mIntGridSize + qiPanPadding) + qiPanPaddingLeft;
            lParams.topMargin = xIndex * (mIntGridSize + qiPanPadding);
            fl_qipan.addView(frameLayout, lParams);
            FrameLayout.LayoutParams l = (FrameLayout.LayoutParams) iv.getLayoutParams();
            // The image fills its tile and is centered in it.
            l.height = l.width = mIntGridSize;
            l.gravity = Gravity.CENTER;
            iv.setLayoutParams(l);
        }
        // The button text doubles as state: onClick starts directly only when it reads 开始;
        // otherwise a rewarded ad plays first.
        if (hasTili()) {
            mTextStartBtn.setText("开始");
            mImageStartBtnAdIcon.setVisibility(View.INVISIBLE);
        } else {
            mTextStartBtn.setText("更多挑战机会");
            mImageStartBtnAdIcon.setVisibility(View.VISIBLE);
        }

        mBooleanGameCanClick = true;//初始化完毕,游戏可点击
    }

    /**
     * 做减法
     */
    private void cutLife() {
        // VIP users are never charged.
        if (UserAccountUtil.canUseVip(this)) {
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        // The gift count is charged until it reaches the gift allowance; after that the normal
        // count takes each further charge. With a gift allowance of 2, the first two game overs
        // raise the gift count and the third raises the normal count. Nothing in this class zeroes
        // the gift count.
        if (SharedPreferencesUtil.getInstance(this).getSpendNewPersonTiLiCntByUser(GAME_TYPE_SSJY) < mIntTLNumZS_ssjy) {
            SharedPreferencesUtil.getInstance(this).setSpendNewPersonTiLiCntByUser(GAME_TYPE_SSJY, SharedPreferencesUtil.getInstance(this).getSpendNewPersonTiLiCntByUser(GAME_TYPE_SSJY) + 1);
        } else {
            SharedPreferencesUtil.getInstance(this).setSpendTiLiCntByUser(GAME_TYPE_SSJY, SharedPreferencesUtil.getInstance(this).getSpendTiLiCntByUser(GAME_TYPE_SSJY) + 1);
        }
        // Stamps the charge time. hasTili and the game-over handler measure the reset period from
        // it, so the normal count is zeroed only after tl_reset_day days pass since the last
        // charge.
        SharedPreferencesUtil.getInstance(this).setShowFinishPageTimeByUser(GAME_TYPE_SSJY, currentTimeMillis);
    }

    /**
     * 做加法
     */
    private void addLife() {
        // VIP play is never charged, so there is nothing to refund.
        if (UserAccountUtil.canUseVip(this)) {
            return;
        }
        // The normal count, which cutLife charges only once the gift count is used up, is
        // refunded before the gift count.
        if (SharedPreferencesUtil.getInstance(this).getSpendTiLiCntByUser(GAME_TYPE_SSJY) > 0) {//先退还普通体力
            SharedPreferencesUtil.getInstance(this).setSpendTiLiCntByUser(GAME_TYPE_SSJY, SharedPreferencesUtil.getInstance(this).getSpendTiLiCntByUser(GAME_TYPE_SSJY) - 1);
        } else if (SharedPreferencesUtil.getInstance(this).getSpendNewPersonTiLiCntByUser(GAME_TYPE_SSJY) > 0) {//再退还赠送体力
            SharedPreferencesUtil.getInstance(this).setSpendNewPersonTiLiCntByUser(GAME_TYPE_SSJY, SharedPreferencesUtil.getInstance(this).getSpendNewPersonTiLiCntByUser(GAME_TYPE_SSJY) - 1);
        }
    }

    /**
     * 查询体力
     */
    private boolean hasTili() {
        // VIP users can always play; the stored counts are neither read nor reset for them.
        if (UserAccountUtil.canUseVip(this)) {
            return true;
        }
        long currentTimeMillis = System.currentTimeMillis();
        // Days are counted from the last charge stamp. Once the gap reaches the reset period, only
        // the normal spent count is zeroed, as a side effect of this query.
        if (CalendarUtil.getDayDiffer(SharedPreferencesUtil.getInstance(this).getShowFinishPageTimeByUser(GAME_TYPE_SSJY), currentTimeMillis) >= mIntTLResetDay_ssjy) {
            //超过重置天数,已消耗体力清零
            SharedPreferencesUtil.getInstance(this).setSpendTiLiCntByUser(GAME_TYPE_SSJY, 0);
        }
        int spendTiLiCntByUser = SharedPreferencesUtil.getInstance(this).getSpendTiLiCntByUser(GAME_TYPE_SSJY);
        int spendNewPersonTiLiCntByUser = SharedPreferencesUtil.getInstance(this).getSpendNewPersonTiLiCntByUser(GAME_TYPE_SSJY);

        boolean canShowJL = true;
        // Play is refused when both spent counts together reach both allowances together. With 4
        // normal and 0 gift, spends totalling 3 still allow play and 4 do not. A normal allowance
        // of zero or less allows play whatever has been spent.
        if (mIntTLNum_ssjy <= 0) {//体力为无限
            canShowJL = true;
        } else if ((spendTiLiCntByUser + spendNewPersonTiLiCntByUser) >= (mIntTLNum_ssjy + mIntTLNumZS_ssjy)) {
            canShowJL = false;
        } else {
            canShowJL = true;
        }
        return canShowJL;
    }

    /**
     * 重新设置棋盘基础数据
     */
    private void resetQiPanData() {
        // Guard against being called before initView has built the lists.
        if (mListFrameAllGrids == null || mListFrameHasClickGrids == null) return;
        // Every tile is hidden and stripped of its listener and background first, so taps on the
        // old round can't fire while the redraw is pending.
        for (FrameLayout fl_showGrids : mListFrameAllGrids) {
            fl_showGrids.setClickable(false);//不可点击
            fl_showGrids.setOnClickListener(null);//清除点击事件
            fl_showGrids.setBackground(null);//清除背景
            fl_showGrids.setVisibility(View.INVISIBLE);//不可见
        }
        // Drops any earlier pending redraw, so at most one redraw is waiting at a time.
        mHandler.removeCallbacksAndMessages(null);
        // The 200 ms delay leaves the board empty briefly before the tiles animate back in.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //找出棋盘中未点击过的格子:
                List<FrameLayout> notClickedGrids = new ArrayList<>();
                // The new tile is chosen uniformly among the cells not in the tapped list.
                for (FrameLayout fl : mListFrameAllGrids) {
                    if (!mListFrameHasClickGrids.contains(fl)) {
                        notClickedGrids.add(fl);
                    }
                }
                // Empty only when all 64 cells were tapped. The clear path shows the cleared page
                // without requesting a redraw.
                if (notClickedGrids.size() <= 0) return;
                FrameLayout frameLayoutNextShow = notClickedGrids.get((int) (Math.random() * notClickedGrids.size()));

                //按已点击数取出下一个图片,并且赋值:
                int needShowHasClickGridIndex = mListFrameHasClickGrids.size();
                int imgRes = mListAllGridsData.get(needShowHasClickGridIndex).getIvRes();
                ((ImageView) frameLayoutNextShow.findViewById(R.id.iv_grid_id)).setImageResource(imgRes);

                //设置动画:
                frameLayoutNextShow.setVisibility(View.VISIBLE);
                // The new tile gets the same background and entrance animation as the old ones, so
                // only the player's memory tells them apart.
                frameLayoutNextShow.setBackgroundResource(R.drawable.selector_pop_bottom_bg);
                Animation animation = AnimationUtils.loadAnimation(GameSSJYActivity.this, R.anim.grid_in);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The new tile becomes clickable only once its entrance animation ends.
                        frameLayoutNextShow.setClickable(true);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                frameLayoutNextShow.startAnimation(animation);
                frameLayoutNextShow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the new tile is the correct move: it joins the tapped list, and
                        // then the game is either cleared or moves to the next round.
                        if (!mBooleanGameCanClick) return;
                        mBooleanGameCanClick = false;

                        mListFrameHasClickGrids.add(frameLayoutNextShow);
                        //设置成功or规则结束:
                        if (mListFrameHasClickGrids.size() == mListFrameAllGrids.size()) {//游戏成功
                            mLinearTitleLevel.setVisibility(View.INVISIBLE);
                            mTextTitle.setVisibility(View.VISIBLE);
                            mLinearStartPage.setVisibility(View.GONE);
                            mLinearGamePage.setVisibility(View.GONE);
                            mLinearTongGuanPage.setVisibility(View.VISIBLE);
                            mLinearErrorPage.setVisibility(View.GONE);
                            hideXXLAd();
                            Animation animation = AnimationUtils.loadAnimation(GameSSJYActivity.this, R.anim.main_in);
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
                            // The tapped count here is always the full board size, so the best
                            // level is set to the maximum.
                            SharedPreferencesUtil.getInstance(GameSSJYActivity.this).setBestLevelByUser("ssjy", mListFrameHasClickGrids.size());
                            SharedPreferencesUtil.getInstance(GameSSJYActivity.this).setPassLevelCnt("ssjy", "0", SharedPreferencesUtil.getInstance(GameSSJYActivity.this).getPassLevelCnt(
                                    "ssjy", "0") + 1);
                        } else {//继续玩
                            // The level label shows the round about to start: after 3 correct taps
                            // it reads 4.
                            mTextLevelTitle.setText("" + (mListFrameHasClickGrids.size() + 1));
                            resetQiPanData();
                            // The gate reopens right away rather than after an animation, because
                            // resetQiPanData only posts a delayed redraw and has already made the
                            // old tiles unclickable.
                            mBooleanGameCanClick = true;
                        }
                    }
                });

                // Tiles from earlier rounds keep the image they got when each was new, and are
                // shown again with the same animation. Tapping any of them ends the game.
                for (FrameLayout fl_showGrids : mListFrameHasClickGrids) {
                    fl_showGrids.setVisibility(View.VISIBLE);//可见
                    fl_showGrids.setBackgroundResource(R.drawable.selector_pop_bottom_bg);
                    Animation animationShow = AnimationUtils.loadAnimation(GameSSJYActivity.this, R.anim.grid_in);
                    animationShow.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            fl_showGrids.setClickable(true);//可点击
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    fl_showGrids.startAnimation(animationShow);
                    fl_showGrids.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!mBooleanGameCanClick) return;
                            mBooleanGameCanClick = false;

                            // The wrong tap vibrates for 60 ms before the error page is filled in.
                            VibrateHelp.vSimple(GameSSJYActivity.this, 60);
                            // Counts under 10 get two trailing spaces, so 7 shows as "7  " while
                            // 12 shows as "12". The best score below uses the same padding.
                            String textCurrentResult = mListFrameHasClickGrids.size() >= 10 ? ("" + mListFrameHasClickGrids.size()) : (mListFrameHasClickGrids.size() + "  ");
                            mTextErrorPageCurrentResult.setText(textCurrentResult);
                            int bestLevel = SharedPreferencesUtil.getInstance(GameSSJYActivity.this).getBestLevelByUser("ssjy");
                            // The best level is updated only when this run beats it. The pass
                            // count still rises on every game over, as it does on a clear.
                            if (mListFrameHasClickGrids.size() > bestLevel) {//最高纪录
                                bestLevel = mListFrameHasClickGrids.size();
                                SharedPreferencesUtil.getInstance(GameSSJYActivity.this).setBestLevelByUser("ssjy", bestLevel);
                            }
                            SharedPreferencesUtil.getInstance(GameSSJYActivity.this).setPassLevelCnt("ssjy", "0", SharedPreferencesUtil.getInstance(GameSSJYActivity.this).getPassLevelCnt(
                                    "ssjy", "0") + 1);
                            if (bestLevel < 10) {
                                mTextErrorPageBestResult.setText(bestLevel + "  ");
                            } else {
                                mTextErrorPageBestResult.setText("" + bestLevel);
                            }

                            mLinearTitleLevel.setVisibility(View.INVISIBLE);
                            mTextTitle.setVisibility(View.VISIBLE);
                            mLinearStartPage.setVisibility(View.GONE);
                            mLinearGamePage.setVisibility(View.GONE);
                            mLinearTongGuanPage.setVisibility(View.GONE);
                            mLinearErrorPage.setVisibility(View.VISIBLE);
                            // The feed ad loads only on the game-over page; every other page
                            // change in this class hides it.
                            loadXxlAd();
                            // VIP: neither button plays an ad, and because the revive icon is
                            // hidden, revive runs straight away.
                            if (UserAccountUtil.canUseVip(GameSSJYActivity.this)) {
                                mImageReplayAdIcon.setVisibility(View.INVISIBLE);
                                mTextErrorPageReplay.setText("重新开始");
                                mImageErrorPageReliveAdIcon.setVisibility(View.INVISIBLE);
                            } else {
                                // Once tl_reset_day days have passed, the normal spent count is
                                // zeroed before this game over is charged.
                                if (CalendarUtil.getDayDiffer(SharedPreferencesUtil.getInstance(GameSSJYActivity.this).getShowFinishPageTimeByUser(GAME_TYPE_SSJY), System.currentTimeMillis()) >= mIntTLResetDay_ssjy) {
                                    //到了重置天数时,已消耗体力清零:
                                    SharedPreferencesUtil.getInstance(GameSSJYActivity.this).setSpendTiLiCntByUser(GAME_TYPE_SSJY, 0);
                                }
                                // Charges this game over, then hasTili chooses the labels. With
                                // allowance left, replay is free and revive needs an ad; with none
                                // left, both need an ad.
                                cutLife();//对剩余体力做减法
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
                            // The error page animates in with main_in, and the gate reopens when
                            // the animation ends.
                            Animation animation = AnimationUtils.loadAnimation(GameSSJYActivity.this, R.anim.main_in);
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
                    });
                }
            }
        }, 200);
    }

    @Override
    public void onClick(View v) {
        // A tap that the base class's mAntiShake check flags is dropped before the gate is even
        // consulted.
        if (mAntiShake.check(v)) return;
        switch (v.getId()) {
            case R.id.iv_back://返回键
                finish();
                break;
            // Start: builds a fresh image order and draws round 1. The start page animates out
            // with splash_out, and when it is done its button is reset to 开始 so the next start
            // needs no ad.
            case R.id.fl_startpage_btn://开始游戏  更多挑战机会
                if (!mBooleanGameCanClick) return;
                mBooleanGameCanClick = false;
                Runnable startGameRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // A new image order is drawn on every start, so each game shows a
                        // different sequence.
                        mListAllGridsData = getAllGrisDataList();
                        resetQiPanData();

                        mTextTitle.setVisibility(View.INVISIBLE);
                        mLinearTitleLevel.setVisibility(View.VISIBLE);
                        mLinearGamePage.setVisibility(View.VISIBLE);
                        mLinearErrorPage.setVisibility(View.GONE);
                        mLinearTongGuanPage.setVisibility(View.GONE);
                        hideXXLAd();

                        Animation animation = AnimationUtils.loadAnimation(GameSSJYActivity.this, R.anim.splash_out);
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
                // The label, not a fresh allowance check, decides whether an ad is needed here.
                if ("开始".equals(mTextStartBtn.getText().toString().trim())) {
                    startGameRunnable.run();
                } else {
                    // A completed rewarded ad zeroes the normal spent count, starts the game and
                    // reports a "more_chance" action.
                    AdPlayUtil.getInstance(this).playJlAd(GameSSJYActivity.this, new AdPlayUtil.AdPlayStatus() {
                        @Override
                        public void playShow(AdShowBean adShowBean) {
                        }

                        @Override
                        public void playFailed(AdErrorBean adErrorBean) {
                            mBooleanGameCanClick = true;
                            // On failure the gate reopens so the button can be tried again. A
                            // toast shows unless errorCode is -1.
                            if (adErrorBean != null && adErrorBean.getErrorCode() != -1)
                                ToastUtils.showShortToast("广告加载失败");
                        }

                        @Override
                        public void playSuccess(AdSuccessBean adSuccessBean) {
                            SharedPreferencesUtil.getInstance(GameSSJYActivity.this).setSpendTiLiCntByUser(GAME_TYPE_SSJY, 0);
                            startGameRunnable.run();
                            if (adSuccessBean != null) {
                                String adId = adSuccessBean.getCodeid();
                                String adType = adSuccessBean.getType();
                                int adClickCnt = adSuccessBean.getClickCnt();
                                GameActionUpLoadUtil.submitAdAction(GameSSJYActivity.this, "more_chance", adType, adId, adClickCnt);
                            }
                        }
                    });
                }
                break;
            // Replay goes back to the start page with the tapped list cleared and the level at 1.
            // It draws no board; the start button does that.
            case R.id.fl_errorpage_replay://重新开始游戏
                if (!mBooleanGameCanClick) return;
                mBooleanGameCanClick = false;
                Runnable runnableReplay = new Runnable() {
                    @Override
                    public void run() {
                        mListFrameHasClickGrids.clear();
                        mTextLevelTitle.setText("" + 1);

                        mLinearTitleLevel.setVisibility(View.INVISIBLE);
                        mTextTitle.setVisibility(View.VISIBLE);
                        mLinearGamePage.setVisibility(View.GONE);
                        mLinearErrorPage.setVisibility(View.GONE);
                        mLinearTongGuanPage.setVisibility(View.GONE);
                        mLinearStartPage.setVisibility(View.VISIBLE);
                        hideXXLAd();

                        Animation animation = AnimationUtils.loadAnimation(GameSSJYActivity.this, R.anim.main_in);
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
                // The allowance is checked here, so the start button, which already reads 开始 from
                // the earlier start, starts without another check.
                if (hasTili()) {
                    runnableReplay.run();
                } else {//不可玩:
                    AdPlayUtil.getInstance(this).playJlAd(GameSSJYActivity.this, new AdPlayUtil.AdPlayStatus() {
                        @Override
                        public void playShow(AdShowBean adShowBean) {
                        }

                        @Override
                        public void playFailed(AdErrorBean adErrorBean) {
                            mBooleanGameCanClick = true;
                            if (adErrorBean != null && adErrorBean.getErrorCode() != -1)
                                ToastUtils.showShortToast("广告加载失败");
                        }

                        @Override
                        public void playSuccess(AdSuccessBean adSuccessBean) {
                            // As with the start button, a completed ad zeroes only the normal
                            // spent count before going on.
                            SharedPreferencesUtil.getInstance(GameSSJYActivity.this).setSpendTiLiCntByUser(GAME_TYPE_SSJY, 0);
                            runnableReplay.run();
                            if (adSuccessBean != null) {
                                String adId = adSuccessBean.getCodeid();
                                String adType = adSuccessBean.getType();
                                int adClickCnt = adSuccessBean.getClickCnt();
                                GameActionUpLoadUtil.submitAdAction(GameSSJYActivity.this, "more_chance", adType, adId, adClickCnt);
                            }
                        }
                    });
                }
                break;
            // Revive refunds the game over's charge and resumes the same round. The board is not
            // redrawn, so the tapped tiles and the new tile keep their listeners and images.
            case R.id.fl_errorpage_relive:
                if (!mBooleanGameCanClick) return;
                if (mImageErrorPageReliveAdIcon == null) return;
                mBooleanGameCanClick = false;
                Runnable runnableRelive = new Runnable() {
                    @Override
                    public void run() {
                        addLife();
                        mTextTitle.setVisibility(View.INVISIBLE);
                        mLinearTitleLevel.setVisibility(View.VISIBLE);
                        mLinearGamePage.setVisibility(View.VISIBLE);//使游戏界面可见
                        // The error page is kept visible during splash_out so it animates away
                        // over the game page. It is hidden, together with the feed ad, when the
                        // animation ends.
                        mLinearErrorPage.setVisibility(View.VISIBLE);
                        mLinearTongGuanPage.setVisibility(View.GONE);
                        mLinearStartPage.setVisibility(View.GONE);

                        Animation animation = AnimationUtils.loadAnimation(GameSSJYActivity.this, R.anim.splash_out);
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
                // A hidden revive icon (VIP) revives at once. A visible icon means an ad must
                // finish first, and that ad is reported as "relive2".
                if (mImageErrorPageReliveAdIcon.getVisibility() != View.VISIBLE) {
                    runnableRelive.run();
                } else {
                    AdPlayUtil.getInstance(this).playJlAd(GameSSJYActivity.this, new AdPlayUtil.AdPlayStatus() {
                        @Override
                        public void playShow(AdShowBean adShowBean) {
                        }

                        @Override
                        public void playFailed(AdErrorBean adErrorBean) {
                            mBooleanGameCanClick = true;
                            if (adErrorBean != null && adErrorBean.getErrorCode() != -1)
                                ToastUtils.showShortToast("广告加载失败");
                        }

                        @Override
                        public void playSuccess(AdSuccessBean adSuccessBean) {
                            runnableRelive.run();
                            if (adSuccessBean != null) {
                                String adId = adSuccessBean.getCodeid();
                                String adType = adSuccessBean.getType();
                                int adClickCnt = adSuccessBean.getClickCnt();
                                GameActionUpLoadUtil.submitAdAction(GameSSJYActivity.this, "relive2", adType, adId, adClickCnt);
                            }
                        }
                    });
                }
                break;
            // Leaves the cleared page for the start page. It resets the tapped list and level like
            // replay does, but with no allowance check and no ad.
            case R.id.tv_tongguan_next://通关下一步
                if (!mBooleanGameCanClick) return;
                mBooleanGameCanClick = false;

                mListFrameHasClickGrids.clear();
                mTextLevelTitle.setText("" + 1);
                mLinearTitleLevel.setVisibility(View.INVISIBLE);
                mTextTitle.setVisibility(View.VISIBLE);
                mLinearGamePage.setVisibility(View.GONE);
                mLinearErrorPage.setVisibility(View.GONE);
                mLinearTongGuanPage.setVisibility(View.GONE);

                mLinearStartPage.setVisibility(View.VISIBLE);
                hideXXLAd();

                Animation animation = AnimationUtils.loadAnimation(GameSSJYActivity.this, R.anim.main_in);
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
                break;
        }
    }

    /**
     * Builds the per-round image order: the 30 tile images shuffled, then padded to the board size
     * with random picks. The first 30 rounds therefore show 30 different images, and rounds 31 to
     * 64 reuse them, with repeats possible.
     */
    private List<GridData> getAllGrisDataList() {
        List<GridData> list = new ArrayList<>();//生成顺序不随机的集合

        List<Integer> randListData = new ArrayList<>();
        randListData.add(R.mipmap.tb1);
        randListData.add(R.mipmap.tb2);
        randListData.add(R.mipmap.tb3);
        randListData.add(R.mipmap.tb4);
        randListData.add(R.mipmap.tb5);
        randListData.add(R.mipmap.tb6);
        randListData.add(R.mipmap.tb7);
        randListData.add(R.mipmap.tb8);
        randListData.add(R.mipmap.tb9);
        randListData.add(R.mipmap.tb10);
        randListData.add(R.mipmap.tb11);
        randListData.add(R.mipmap.tb12);
        randListData.add(R.mipmap.tb13);
        randListData.add(R.mipmap.tb14);
        randListData.add(R.mipmap.tb15);
        randListData.add(R.mipmap.tb16);
        randListData.add(R.mipmap.tb17);
        randListData.add(R.mipmap.tb18);
        randListData.add(R.mipmap.tb19);
        randListData.add(R.mipmap.tb20);
        randListData.add(R.mipmap.tb21);
        randListData.add(R.mipmap.tb22);
        randListData.add(R.mipmap.tb23);
        randListData.add(R.mipmap.tb24);
        randListData.add(R.mipmap.tb25);
        randListData.add(R.mipmap.tb26);
        randListData.add(R.mipmap.tb27);
        randListData.add(R.mipmap.tb28);
        randListData.add(R.mipmap.tb29);
        randListData.add(R.mipmap.tb30);
        Collections.shuffle(randListData);

        int existCount = randListData.size();
        // Sampling from this fixed copy keeps each of the 30 images equally likely while
        // randListData grows.
        List<Integer> existList = new ArrayList<>();
        existList.addAll(randListData);
        // Adds 64 − 30 = 34 picks. With 30 or fewer cells, the loop would add none.
        for (int i = 0; i < mListFrameAllGrids.size() - existCount; i++) {
            randListData.add(existList.get((int) (Math.random() * existList.size())));
        }

        // Wraps each resource id in a GridData, keeping the order, so list index n is the image
        // for round n+1.
        for (int index = 0; index < randListData.size(); index++) {
            GridData gridData = new GridData();
            gridData.setIvRes(randListData.get(index));
            list.add(gridData);
        }
        return list;
    }

    /**
     * Shows the feed ad in mFrameXxl at the dp size computed in initView. VIP users get the ad
     * hidden instead.
     */
    private void loadXxlAd() {
        if (UserAccountUtil.canUseVip(this)) {//如果使用会员,隐藏消息流广告即可
            hideXXLAd();
            return;
        }
        // The ad is skipped when either dimension is not positive.
        if (mIntXxlHeightDp > 0 && mIntXxlWidthDp > 0) {
            AdPlayUtil.getInstance(this).showXxlAd(GameSSJYActivity.this, mFrameXxl, mIntXxlWidthDp, mIntXxlHeightDp, new AdPlayUtil.AdPlayStatus() {
                @Override
                public void playShow(AdShowBean adShowBean) {
                    if (adShowBean != null) {
                        String adId = adShowBean.getCodeid();
                        // Each show reports an "xxl" action with the ad's code id; failures and
                        // completions are not reported.
                        GameActionUpLoadUtil.submitAdAction(GameSSJYActivity.this, "xxl", "type_csj_xxl", adId, 0);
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

    /**
     * Exceptions from the ad library are printed and swallowed, so a page change never fails
     * because the ad could not be hidden.
     */
    private void hideXXLAd() {
        try {
            AdPlayUtil.getInstance(this).hideXXLAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VibrateHelp.release();
        // Clears any pending board redraw so it can't touch views after the activity is destroyed.
        // The vibrator helper is released and the feed ad hidden around it.
        if (mHandler != null) mHandler.removeCallbacksAndMessages(null);
        hideXXLAd();
    }

}
