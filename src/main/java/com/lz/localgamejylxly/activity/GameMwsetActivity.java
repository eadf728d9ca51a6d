/*
 * Runs a timed game in which the player taps the numbers 1 to N×N in ascending order on a shuffled
 * N-by-N board, laid out for N from 3 to 8. createGrids builds the board from pooled TextViews
 * with shuffled numbers and colour types. The start tap enables the cells and the one-second
 * Handler clock, and each correct tap advances mTextNextNum and redraws through
 * resetGridPressStatus until the last number calls passLevel. passLevel stops the clock, stores a
 * personal best and posts the time for global figures. Stamina counters in SharedPreferencesUtil
 * are spent by cutLife, checked by hasTili and passLevel, reset by rewarded ads and skipped for
 * VIP users.
 */
package com.lz.localgamejylxly.activity;

import android.animation.AnimatorInflater;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamejylxly.R;
import com.lz.localgamejylxly.bean.ClickBean;
import com.lz.localgamejylxly.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamejylxly.utils.ClickUtil;
import com.lz.localgamejylxly.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.localgamejylxly.utils.HTTPUtils.HttpUtil;
import com.lz.localgamejylxly.utils.JsonUtil;
import com.lz.localgamejylxly.utils.ScreenUtils;
import com.lz.localgamejylxly.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamejylxly.utils.ToastUtils;
import com.lz.localgamejylxly.utils.UserAccountUtil;
import com.lz.localgamejylxly.view.SelectGridsPop;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;
import com.lz.lzadutis.utils.CalendarUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * Single screen holding three stacked states: the start page, the board with its HUD, and the
 * pass-level panel. Which one is showing is driven only by view visibility and the flags below.
 */
public class GameMwsetActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Key passed to every SharedPreferencesUtil call here, so the saved mode, stamina counters,
     * last-spend time and best times are kept apart from other game types.
     */
    public static final int GAME_TYPE_MWSET = 5;

    /**
     * Handler message id for one clock tick; at most one such message is pending, because
     * startAddGameTime removes any queued one before posting.
     */
    private static final int ADD_TIME_GAME = 102;

    /**
     * Codes stored per cell in mListDaLuanOrMangWanGridsBgType; resetGridPressStatus and the win
     * loop map each code to its own unpressed, pressed and cleared colours.
     */
    private static final int BG_COLOR_TYPE_GRAY = 0;
    private static final int BG_COLOR_TYPE_YELLOW = 1;
    private static final int BG_COLOR_TYPE_BLUE = 2;
    private static final int BG_COLOR_TYPE_RED = 3;

    /**
     * Root layout; initView pads its top by the status bar height because the status bar is made
     * translucent and would otherwise overlap the content.
     */
    private LinearLayout mLinearRootPage;

    private ImageView mImageBack;
    private FrameLayout mFrameSelectGrids;
    private TextView mTextSelectNumOneLine;
    private ImageView mImageSelectIcon;
    /**
     * Mode picker, created lazily on the first tap of mFrameSelectGrids and reused afterwards, so
     * its callback is registered once.
     */
    private SelectGridsPop mSelectGridsPop;
    private TextView mTextTitle;
    /**
     * Container the cell views are added to; createGrids clears it and resizes its height for each
     * new board.
     */
    private FrameLayout mFrameQiPan;
    private FrameLayout mFrameQiPanContent;
    /**
     * Start button overlaid on the board. initView sizes and places it over the centre cell of a
     * 3x3 layout whatever the current mode.
     */
    private TextView mTextStart;
    private TextView mTextStartAgain;
    /**
     * Holds the number the player must tap next. Its text is the value that taps and
     * resetGridPressStatus compare against, and it equals N×N on the winning tap.
     */
    private TextView mTextNextNum;
    private TextView mTextNextNumDes;
    private LinearLayout mLinearNextNum;
    private LinearLayout mLinearLevelTime;
    private TextView mTextLevelTime;

    /**
     * Pass-level panel, filled in and animated in by passLevel and animated out by the replay
     * button.
     */
    private LinearLayout mLinearPassLevel;
    private TextView mTextStartAgainPassLevel;
    private FrameLayout mFramePassLevelNoTili;
    private TextView mTextPassLevelTime;
    private TextView mTextPassLevelBestTime;
    private TextView mTextPassLevelAvgTime;
    private ImageView mImageBestTimeIcon;
    private TextView mTextPassLevelAllBestTime;// 全网最高

    /**
     * Start page covering the board until the first start; it shows either the start button or the
     * no-stamina block.
     */
    private LinearLayout mLinearStartPage;
    private LinearLayout mLinearStartPageNotili;
    private TextView mTextStartPageStart;

    /**
     * 是否已点击开始
     */
    private boolean mBooleanHasClickStartBtn;

    /**
     * 关卡模式
     */
    private int mIntLevelMode;

    /**
     * 所有创建过的格子
     */
    private List<TextView> mListTextGrids;

    /**
     * 当前关的格子，为了处理点击事件
     */
    private List<TextView> mListCurrentLevelGrids;

    /**
     * 当前关每个格子的背景颜色类型
     */
    List<Integer> mListDaLuanOrMangWanGridsBgType;

    /**
     * Set by passLevel and cleared when the replay animation ends. It stops passLevel running
     * twice and keeps onResume from restarting the clock behind the panel.
     */
    private boolean isShowPassLevel;

    /**
     * Busy flag shared by the click handlers and the cell listeners. A handler drops the tap when
     * it is false, clears it while working and sets it again at the end or in an animation or ad
     * callback.
     */
    private boolean mBooleanCanGameClick;

    /**
     * 游戏中时间
     */
    private long mLongGameTime;

    /**
     * Regular stamina per reset period, from the launching intent (default 4); zero or less makes
     * hasTili always grant a play.
     */
    private int mIntTLNum_mwset;

    /**
     * Extra new-player plays from the intent (default 0). cutLife spends these before the regular
     * count.
     */
    private int mIntTLNumZS_mwset;

    /**
     * Number of days after the last spend at which the regular spent count is reset (default 1).
     */
    private int mIntTLResetDay_mwset;

    /**
     * Wall-clock time when the round started. passLevel subtracts it from the winning tap's time,
     * so time spent paused is included in the result even though the on-screen clock stops.
     */
    private long mLongGameTimeStartMil;

    /**
     * Time of the most recent clock tick, set to the winning tap's time when the round is won.
     */
    private long mLongGameTimePassMil;

    /**
     * Screen width in pixels; every cell size is derived from it.
     */
    private int mIntScreenSize;

    /**
     * Side length in pixels of one cell of the current board; text size and drawable radius are
     * scaled from it.
     */
    private int mIntGridSize;

    /**
     * Action run once after a successful VIP purchase; the two czVip branches set it to reveal the
     * start or replay button.
     */
    private Runnable mRunnableAfterCzVIP;

    /**
     * Sets the layout and wires everything in initView; nothing is started until the player taps a
     * start control.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mwset);

        initView();
    }

    /**
     * Resumes the clock only when a round is in progress; createGrids and the start handlers start
     * it in the other cases.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (mBooleanHasClickStartBtn) {// 游戏中回到页面则继续走时间
            if (!isShowPassLevel) {// 未显示过关页时才走时间
                startAddGameTime();
            }
        }
    }

    /**
     * Stops the clock so mLongGameTime does not advance while the screen is hidden.
     */
    @Override
    protected void onPause() {
        super.onPause();

        cancleAddGameTime();
    }

    /**
     * Finds and sizes the views, reads the stamina settings from the intent and the saved mode,
     * and shows the start page in the stamina or no-stamina state.
     */
    private void initView() {
        ScreenUtils.hideSystemUI(this);

        //透明状态栏
        StatusBarUtils.setTranslucentStatusBar(this);
        //设置状态栏字体颜色
        StatusBarUtils.setStatusBarFontColor(this, true);

        // Width in pixels, used as the full board width before the 15dp side margins are taken
        // off.
        mIntScreenSize = ScreenUtils.getScreenWidth(this);

        // Stamina settings come from the launching intent; missing extras fall back to 4 plays, 0
        // bonus plays and a 1-day reset.
        mIntTLNum_mwset = getIntent().getIntExtra("tl_num", 4);
        mIntTLNumZS_mwset = getIntent().getIntExtra("tl_num_zs", 0);
        mIntTLResetDay_mwset = getIntent().getIntExtra("tl_reset_day", 1);

        mLinearRootPage = (LinearLayout) findViewById(R.id.ll_root);
        mLinearRootPage.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);

        mImageBack = (ImageView) findViewById(R.id.iv_back);
        mImageBack.setOnClickListener(this);
        // Kept false until the stamina check below has chosen which start control to show.
        mBooleanCanGameClick = false;
        mFrameSelectGrids = (FrameLayout) findViewById(R.id.fl_select_grid);
        mTextSelectNumOneLine = (TextView) findViewById(R.id.tv_select_num_oneline);
        mImageSelectIcon = (ImageView) findViewById(R.id.iv_select_mode);
        mFrameSelectGrids.setOnClickListener(this);
        mTextTitle = (TextView) findViewById(R.id.tv_title);
        mFrameQiPan = (FrameLayout) findViewById(R.id.fl_qipan);
        mFrameQiPanContent = (FrameLayout) findViewById(R.id.fl_qipan_content_whole);
        mListTextGrids = new ArrayList<>();
        mListCurrentLevelGrids = new ArrayList<>();
        mListDaLuanOrMangWanGridsBgType = new ArrayList<>();
        mTextStart = (TextView) findViewById(R.id.tv_start);
        // Sizes the start button as one cell of a 3x3 board with 9dp gaps. For example, at 1080px
        // wide and 3px per dp, gridSize = (1080 - 90 - 54) / 3 = 312, leftMargin = 312 + 27 + 45 =
        // 384 and topMargin = 339, which is the centre cell.
        int gridSpace = ScreenUtils.dp2px(GameMwsetActivity.this, 9);
        int gridSize = (mIntScreenSize - ScreenUtils.dp2px(GameMwsetActivity.this, 30) - 2 * gridSpace) / 3;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mTextStart.getLayoutParams();
        layoutParams.width = gridSize;
        layoutParams.height = gridSize;
        layoutParams.leftMargin = gridSize + gridSpace + ScreenUtils.dp2px(GameMwsetActivity.this, 15);
        layoutParams.topMargin = gridSize + gridSpace;
        mTextStart.setLayoutParams(layoutParams);
        GradientDrawable startBgDrawable = (GradientDrawable) mTextStart.getBackground();
        // The same 9/109 and 33/109 ratios are used for the cells; with gridSize 312 they give 25
        // and 94 pixels.
        startBgDrawable.setGradientRadius(gridSize * 9 / 109);
        mTextStart.setBackground(startBgDrawable);
        mTextStart.setTextSize(TypedValue.COMPLEX_UNIT_PX, gridSize * 33 / 109);
        mTextStart.setVisibility(View.VISIBLE);
        mTextStart.setOnClickListener(this);
        mTextStartAgain = (TextView) findViewById(R.id.tv_start_again);
        mTextStartAgain.setOnClickListener(this);
        // The restart button stays inert until tv_start begins a round.
        mTextStartAgain.setClickable(false);
        mTextNextNum = (TextView) findViewById(R.id.tv_next_num);
        mTextNextNumDes = (TextView) findViewById(R.id.tv_next_num_des);
        mLinearNextNum = (LinearLayout) findViewById(R.id.ll_next_num);
        // INVISIBLE rather than GONE keeps the HUD's space reserved, so the board does not shift
        // when it appears.
        mLinearNextNum.setVisibility(View.INVISIBLE);
        mLinearLevelTime = (LinearLayout) findViewById(R.id.ll_level_time);
        mTextLevelTime = (TextView) findViewById(R.id.tv_level_time);
        mLinearPassLevel = (LinearLayout) findViewById(R.id.ll_pass_level);
        mTextStartAgainPassLevel = (TextView) findViewById(R.id.tv_start_again_passlevel);
        mTextStartAgainPassLevel.setOnClickListener(this);
        mFramePassLevelNoTili = (FrameLayout) findViewById(R.id.fl_pass_level_notili);
        mTextPassLevelTime = (TextView) findViewById(R.id.tv_level_pass_time);
        mTextPassLevelBestTime = (TextView) findViewById(R.id.tv_passlevel_best_time);
        mTextPassLevelAvgTime = (TextView) findViewById(R.id.tv_passlevel_all_agv_time);
        mImageBestTimeIcon = (ImageView) findViewById(R.id.iv_best_time_icon);
        mTextPassLevelAllBestTime = (TextView) findViewById(R.id.tv_passlevel_all_best_time);
        ((FrameLayout) findViewById(R.id.fl_finish_page_more_chance)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.ll_finish_page_czvip)).setOnClickListener(this);
        mLinearStartPage = (LinearLayout) findViewById(R.id.ll_start_page);
        mLinearStartPage.setVisibility(View.VISIBLE);
        // The mode selector replaces the title only once createGrids has built a board.
        mFrameSelectGrids.setVisibility(View.GONE);
        mTextTitle.setVisibility(View.VISIBLE);
        mLinearPassLevel.setVisibility(View.GONE);
        mLinearStartPageNotili = (LinearLayout) findViewById(R.id.ll_start_page_notili);
        mTextStartPageStart = (TextView) findViewById(R.id.tv_start_page_start);
        mTextStartPageStart.setOnClickListener(this);
        ((FrameLayout) findViewById(R.id.fl_startpage_more_chance)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.ll_startpage_czvip)).setOnClickListener(this);

        // Saved board size for this game; its label is written in the "N x N" form that
        // tv_start_again and passLevel parse back.
        mIntLevelMode = SharedPreferencesUtil.getInstance(this).getGameMode(GAME_TYPE_MWSET);

        mTextSelectNumOneLine.setText(mIntLevelMode + " x " + mIntLevelMode);

        // Both branches enable clicks; they differ only in whether the start button or the
        // no-stamina block is visible.
        if (hasTili()) {
            mLinearStartPageNotili.setVisibility(View.GONE);
            mTextStartPageStart.setVisibility(View.VISIBLE);
            mBooleanCanGameClick = true;
        } else {
            mLinearStartPageNotili.setVisibility(View.VISIBLE);
            mTextStartPageStart.setVisibility(View.GONE);
            mBooleanCanGameClick = true;
        }
    }

    /**
     * Routes clicks for every control except the cells, which get their own listeners in
     * createGrids. Handlers that change game state check mBooleanCanGameClick first.
     */
    @Override
    public void onClick(View v) {
        // Repeated taps rejected by mAntiShake are dropped before any branch runs.
        if (mAntiShake.check(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Opens the mode picker. Choosing a new size costs one play and resets to a fresh,
            // not-yet-started board; without stamina it returns to the start page instead.
            case R.id.fl_select_grid:
                if (!mBooleanCanGameClick) {
                    return;
                }
                mBooleanCanGameClick = false;
                // The popup and its callback are created once; later taps only show it again.
                if (mSelectGridsPop == null) {
                    mSelectGridsPop = new SelectGridsPop(this, mFrameSelectGrids, new SelectGridsPop.PopWindowOnClickListener() {
                        @Override
                        public void onClick(int gridNum) {
                            // -1 from the popup only restores the closed-arrow icon.
                            if (gridNum == -1) {
                                mImageSelectIcon.setImageResource(R.mipmap.play_btn_down);
                            } else {
                                // Picking the current size does nothing and costs nothing.
                                if (mIntLevelMode == gridNum) {
                                    return;
                                }
                                if (hasTili()) {
                                    if (!mBooleanCanGameClick) {
                                        return;
                                    }
                                    mBooleanCanGameClick = false;
                                    // The play is spent before the new mode is saved and the board
                                    // rebuilt.
                                    cutLife();
                                    SharedPreferencesUtil.getInstance(GameMwsetActivity.this).setGameMode(GAME_TYPE_MWSET, gridNum);
                                    mIntLevelMode = gridNum;
                                    // Resets to the pre-start state: clock stopped, start button
                                    // back, HUD hidden and restart disabled. Because
                                    // mBooleanHasClickStartBtn is cleared before createGrids, the
                                    // new cells are drawn flat and unclickable.
                                    cancleAddGameTime();
                                    mBooleanHasClickStartBtn = false;
                                    mTextStart.setVisibility(View.VISIBLE);
                                    mLinearNextNum.setVisibility(View.INVISIBLE);
                                    mTextStartAgain.setVisibility(View.INVISIBLE);
                                    mTextStartAgain.setClickable(false);
                                    createGrids(gridNum);
                                    mTextSelectNumOneLine.setText(gridNum + " x " + gridNum);
                                    mBooleanCanGameClick = true;
                                } else {
                                    // Without stamina the mode is not changed; the clock stops and
                                    // the start page returns in its no-stamina state.
                                    cancleAddGameTime();
                                    mFrameSelectGrids.setVisibility(View.GONE);
                                    mTextTitle.setVisibility(View.VISIBLE);
                                    mLinearNextNum.setVisibility(View.INVISIBLE);
                                    mLinearLevelTime.setVisibility(View.INVISIBLE);
                                    mLinearStartPage.setVisibility(View.VISIBLE);
                                    mTextStartPageStart.setVisibility(View.GONE);
                                    mLinearStartPageNotili.setVisibility(View.VISIBLE);
                                    Animation animation = AnimationUtils.loadAnimation(GameMwsetActivity.this, R.anim.main_in);
                                    animation.setAnimationListener(new Animation.AnimationListener() {
                                        @Override
                                        public void onAnimationStart(Animation animation) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            mLinearStartPage.setVisibility(View.VISIBLE);
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation) {

                                        }
                                    });
                                    mLinearStartPage.startAnimation(animation);
                                }
                            }
                        }
                    });
                }
                // The busy flag is restored straight after showing the popup, so the popup's own
                // check passes when a size is picked.
                mImageSelectIcon.setImageResource(R.mipmap.play_btn_up);
                mSelectGridsPop.showPop();
                mBooleanCanGameClick = true;
                break;
            // Leaves the start page: spends a play, builds the board in its pre-start state and
            // re-enables clicks only after the slide-out animation ends.
            case R.id.tv_start_page_start:
                if (!mBooleanCanGameClick) {
                    return;
                }
                mBooleanCanGameClick = false;
                cutLife();
                createGrids(mIntLevelMode);
                Animation animation = AnimationUtils.loadAnimation(GameMwsetActivity.this, R.anim.splash_out);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mLinearStartPage.setVisibility(View.GONE);
                        mBooleanCanGameClick = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                mLinearStartPage.startAnimation(animation);
                break;
            // Begins a round: spends another play, hides the start overlay, enables the cells and
            // restart, records the start time and starts the clock.
            case R.id.tv_start:
                if (!mBooleanCanGameClick) {
                    return;
                }
                mBooleanCanGameClick = false;
                cutLife();
                mTextStart.setVisibility(View.GONE);
                mLinearNextNum.setVisibility(View.VISIBLE);
                mTextStartAgain.setVisibility(View.VISIBLE);
                mTextStartAgain.setClickable(true);
                for (int i = 0; i < mListCurrentLevelGrids.size(); i++) {
                    mListCurrentLevelGrids.get(i).setClickable(true);
                }
                // Start time for passLevel's wall-clock result; the tick counter shown on screen
                // was zeroed by createGrids.
                mLongGameTimeStartMil = System.currentTimeMillis();
                startAddGameTime();
                // Must be set before resetGridPressStatus, which otherwise draws the cells flat
                // and unclickable. With mIntGridSize 229, the arguments are 18 and 100 pixels.
                mBooleanHasClickStartBtn = true;
                resetGridPressStatus(mIntGridSize * 9 / 109, mIntGridSize * 48 / 109);
                mBooleanCanGameClick = true;
                break;
            // Rebuilds the board at the current size without spending a play and restarts the
            // timing. The pass-level replay also comes through here via performClick.
            case R.id.tv_start_again:
                if (!mBooleanCanGameClick) {
                    return;
                }
                mBooleanCanGameClick = false;
                // Only the first character of the "N x N" label is parsed, e.g. "4 x 4" gives 4; a
                // parse failure is only printed, and the flag is re-enabled either way.
                String levelMode = mTextSelectNumOneLine.getText().toString().trim();
                if (!TextUtils.isEmpty(levelMode)) {
                    try {
                        mLinearNextNum.setVisibility(View.VISIBLE);
                        // The old tick is cancelled before the start time is reset, and
                        // createGrids zeroes the counter before the clock restarts, so the new
                        // round starts from 00:00.
                        cancleAddGameTime();
                        mLongGameTimeStartMil = System.currentTimeMillis();
                        createGrids(Integer.parseInt(levelMode.substring(0, 1)));
                        startAddGameTime();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                mBooleanCanGameClick = true;
                break;
            // Rewarded ad on the start page. A completed ad zeroes the regular spent count, shows
            // the start button and reports the ad action. The new-player count is left as it is.
            case R.id.fl_startpage_more_chance:
                if (!mBooleanCanGameClick) {
                    return;
                }
                mBooleanCanGameClick = false;
                AdPlayUtil.getInstance(GameMwsetActivity.this).playJlAd(GameMwsetActivity.this, new AdPlayUtil.AdPlayStatus() {
                    @Override
                    public void playShow(AdShowBean adShowBean) {

                    }

                    @Override
                    public void playSuccess(AdSuccessBean adSuccessBean) {
                        SharedPreferencesUtil.getInstance(GameMwsetActivity.this).setSpendTiLiCntByUser(GAME_TYPE_MWSET, 0);
                        mLinearStartPageNotili.setVisibility(View.GONE);
                        mTextStartPageStart.setVisibility(View.VISIBLE);
                        mBooleanCanGameClick = true;
                        if (adSuccessBean != null) {
                            String id = adSuccessBean.getCodeid();
                            String type = adSuccessBean.getType();
                            int cnt = adSuccessBean.getClickCnt();
                            GameActionUpLoadUtil.submitAdAction(GameMwsetActivity.this, "more_chance", type, id, cnt);
                        }
                    }

                    @Override
                    public void playFailed(AdErrorBean adErrorBean) {
                        mBooleanCanGameClick = true;
                        // A null error or error code -1 ends silently; any other failure shows a
                        // toast. Both paths re-enable clicks first.
                        if (adErrorBean == null || adErrorBean.getErrorCode() == -1) {
                            return;
                        }
                        ToastUtils.showShortToast("广告加载失败");
                    }
                });
                break;
            // Stores the action that reveals the start button for onActivityResult, then hands the
            // czVip request to ClickUtil. Clicks are re-enabled immediately rather than after the
            // purchase.
            case R.id.ll_startpage_czvip:
                if (!mBooleanCanGameClick) {
                    return;
                }
                mBooleanCanGameClick = false;
                mRunnableAfterCzVIP = new Runnable() {
                    @Override
                    public void run() {
                        mLinearStartPageNotili.setVisibility(View.GONE);
                        mTextStartPageStart.setVisibility(View.VISIBLE);
                    }
                };
                ClickBean clickBean = new ClickBean();
                clickBean.setMethod("czVip");
                ClickUtil.click(GameMwsetActivity.this, clickBean);
                mBooleanCanGameClick = true;
                break;
            // Replay from the pass panel. The button is disabled at once so a second tap cannot
            // start another exit animation.
            case R.id.tv_start_again_passlevel:
                mTextStartAgainPassLevel.setClickable(false);
                Animation passLevelOutAnimation = AnimationUtils.loadAnimation(GameMwsetActivity.this, R.anim.splash_out);
                passLevelOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // After the panel has slid out, one play is spent and the pass flag is
                        // cleared before the restart runs, so onResume and passLevel see a live
                        // round again.
                        cutLife();
                        mLinearPassLevel.setVisibility(View.GONE);
                        isShowPassLevel = false;
                        mTextStartAgain.performClick();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                mLinearPassLevel.startAnimation(passLevelOutAnimation);
                break;
            // Rewarded ad on the pass panel. On success the regular spent count is zeroed and the
            // replay button replaces the no-stamina block.
            case R.id.fl_finish_page_more_chance:
                if (!mBooleanCanGameClick) {
                    return;
                }
                mBooleanCanGameClick = false;
                AdPlayUtil.getInstance(GameMwsetActivity.this).playJlAd(GameMwsetActivity.this, new AdPlayUtil.AdPlayStatus() {
                    @Override
                    public void playShow(AdShowBean adShowBean) {

                    }

                    @Override
                    public void playSuccess(AdSuccessBean adSuccessBean) {
                        mBooleanCanGameClick = true;
                        SharedPreferencesUtil.getInstance(GameMwsetActivity.this).setSpendTiLiCntByUser(GAME_TYPE_MWSET, 0);
                        mTextStartAgainPassLevel.setClickable(true);
                        mTextStartAgainPassLevel.setVisibility(View.VISIBLE);
                        mFramePassLevelNoTili.setVisibility(View.GONE);
                        if (adSuccessBean != null) {
                            String id = adSuccessBean.getCodeid();
                            String type = adSuccessBean.getType();
                            int cnt = adSuccessBean.getClickCnt();
                            GameActionUpLoadUtil.submitAdAction(GameMwsetActivity.this, "more_chance", type, id, cnt);
                        }
                    }

                    @Override
                    public void playFailed(AdErrorBean adErrorBean) {
                        mBooleanCanGameClick = true;
                        if (adErrorBean == null || adErrorBean.getErrorCode() == -1) {
                            return;
                        }
                        ToastUtils.showShortToast("广告加载失败");
                    }
                });
                break;
            // Same VIP flow as on the start page, but the stored action reveals the replay button
            // on the pass panel.
            case R.id.ll_finish_page_czvip:
                if (!mBooleanCanGameClick) {
                    return;
                }
                mBooleanCanGameClick = false;
                mRunnableAfterCzVIP = new Runnable() {
                    @Override
                    public void run() {
                        mTextStartAgainPassLevel.setClickable(true);
                        mTextStartAgainPassLevel.setVisibility(View.VISIBLE);
                        mFramePassLevelNoTili.setVisibility(View.GONE);
                    }
                };
                ClickBean clickBeanT = new ClickBean();
                clickBeanT.setMethod("czVip");
                ClickUtil.click(GameMwsetActivity.this, clickBeanT);
                mBooleanCanGameClick = true;
                break;
        }
    }

    /**
     * Spends one play unless VIP applies. New-player plays are used first: with tl_num_zs 2, the
     * first two calls raise the new-player count and later calls raise the regular count. Each
     * call also records the spend time that hasTili and passLevel measure the reset period from.
     */
    private void cutLife() {
        if (UserAccountUtil.canUseVip(GameMwsetActivity.this)) {
            return;
        }
        long tm = System.currentTimeMillis();
        if (SharedPreferencesUtil.getInstance(GameMwsetActivity.this).getSpendNewPersonTiLiCntByUser(GAME_TYPE_MWSET) < mIntTLNumZS_mwset) {
            SharedPreferencesUtil.getInstance(GameMwsetActivity.this).setSpendNewPersonTiLiCntByUser(GAME_TYPE_MWSET,
                    SharedPreferencesUtil.getInstance(GameMwsetActivity.this).getSpendNewPersonTiLiCntByUser(GAME_TYPE_MWSET) + 1);
        } else {
            SharedPreferencesUtil.getInstance(GameMwsetActivity.this).setSpendTiLiCntByUser(GAME_TYPE_MWSET,
                    SharedPreferencesUtil.getInstance(GameMwsetActivity.this).getSpendTiLiCntByUser(GAME_TYPE_MWSET) + 1);
        }
        // This timestamp is what the day-difference check compares against, so the reset period
        // counts from the most recent spend.
        SharedPreferencesUtil.getInstance(GameMwsetActivity.this).setShowFinishPageTimeByUser(GAME_TYPE_MWSET, tm);
    }

    /**
     * Returns whether a play may be spent. VIP always may. Otherwise the regular count is zeroed
     * once the reset period has passed since the last spend, and play is allowed while total spent
     * is below regular plus bonus. With limits 4 and 0, three spent allows play and four does not.
     */
    private boolean hasTili() {
        if (UserAccountUtil.canUseVip(GameMwsetActivity.this)) {
            return true;
        }
        long oldTm = SharedPreferencesUtil.getInstance(GameMwsetActivity.this).getShowFinishPageTimeByUser(GAME_TYPE_MWSET);
        long tm = System.currentTimeMillis();
        // Only the regular count is reset here; the new-player count keeps growing across periods.
        if (CalendarUtil.getDayDiffer(oldTm, tm) >= mIntTLResetDay_mwset) {
            SharedPreferencesUtil.getInstance(GameMwsetActivity.this).setSpendTiLiCntByUser(GAME_TYPE_MWSET, 0);
        }
        if (mIntTLNum_mwset <= 0 || SharedPreferencesUtil.getInstance(GameMwsetActivity.this).getSpendTiLiCntByUser(GAME_TYPE_MWSET)
                + SharedPreferencesUtil.getInstance(GameMwsetActivity.this).getSpendNewPersonTiLiCntByUser(GAME_TYPE_MWSET)
                < mIntTLNum_mwset + mIntTLNumZS_mwset) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds an N-by-N board: spacing and cell size from N, pooled TextViews placed in a
     * FrameLayout, numbers 1..N×N shuffled onto the cells, per-cell colour types shuffled
     * separately, then drawn through resetGridPressStatus. It also resets the next number, the
     * clock text and the tick counter.
     */
    private void createGrids(int number) {
        // Sizes below 3 leave the current board as it is.
        if (number < 3) {// 最小从3*3开始
            return;
        }
        // The gap shrinks by 1dp per size step from 9dp at 3 to 4dp at 8; other sizes keep 9dp.
        int gridSpace = ScreenUtils.dp2px(GameMwsetActivity.this, 9);
        switch (number) {
            case 3:
                gridSpace = ScreenUtils.dp2px(GameMwsetActivity.this, 9);
                break;
            case 4:
                gridSpace = ScreenUtils.dp2px(GameMwsetActivity.this, 8);
                break;
            case 5:
                gridSpace = ScreenUtils.dp2px(GameMwsetActivity.this, 7);
                break;
            case 6:
                gridSpace = ScreenUtils.dp2px(GameMwsetActivity.this, 6);
                break;
            case 7:
                gridSpace = ScreenUtils.dp2px(GameMwsetActivity.this, 5);
                break;
            case 8:
                gridSpace = ScreenUtils.dp2px(GameMwsetActivity.this, 4);
                break;
        }
        // Cell side from width minus 30dp of margins minus the gaps. For N = 4 at 1080px and 3px
        // per dp: (1080 - 90 - 3 * 24) / 4 = 229.
        mIntGridSize = (mIntScreenSize - ScreenUtils.dp2px(GameMwsetActivity.this, 30) - gridSpace * (number - 1)) / number;
        // Old cells are removed from the board before the pooled ones are added back.
        mFrameQiPan.removeAllViews();
        mTextNextNum.setText("1");
        mLinearLevelTime.setVisibility(View.VISIBLE);
        mFrameSelectGrids.setVisibility(View.VISIBLE);
        mTextTitle.setVisibility(View.GONE);
        mLinearNextNum.setVisibility(View.VISIBLE);
        // Restart is shown again only when a round had already been started; on a fresh board it
        // stays hidden until tv_start.
        if (mBooleanHasClickStartBtn) {
            mTextStartAgain.setVisibility(View.VISIBLE);
        }
        // Zeroes the tick counter that the Handler increments; the display is reset to match.
        mLongGameTime = 0;
        mTextLevelTime.setText("00:00");
        FrameLayout.LayoutParams qiPanLayoutParams = (FrameLayout.LayoutParams) mFrameQiPan.getLayoutParams();
        // Board height is N cells plus N-1 gaps, e.g. 4 * 229 + 3 * 24 = 988 pixels.
        qiPanLayoutParams.height = mIntGridSize * number + gridSpace * (number - 1);
        mFrameQiPan.setLayoutParams(qiPanLayoutParams);
        int gridNumber = number * number;
        List<Integer> list = new ArrayList<>();
        mListCurrentLevelGrids.clear();
        mListDaLuanOrMangWanGridsBgType.clear();
        for (int i = 0; i < gridNumber; i++) {
            list.add(i + 1);
            TextView textWidget;
            // TextViews are pooled in mListTextGrids and reused by index, so a 4x4 board after an
            // 8x8 reuses the first 16 of 64 views; new ones are created only when the pool is
            // short.
            if (mListTextGrids.size() > i) {
                textWidget = mListTextGrids.get(i);
            } else {
                textWidget = new TextView(this);
                textWidget.getPaint().setFakeBoldText(true);//加粗
                textWidget.setGravity(Gravity.CENTER);
                // Scale animation on touch, attached once when the view is created.
                textWidget.setStateListAnimator(AnimatorInflater.loadStateListAnimator(this, R.animator.animate_scale));//触摸时的状态动画
                mListTextGrids.add(textWidget);
            }
            // A pooled view may still be attached from an earlier board, and adding a view that
            // has a parent throws, so it is detached first.
            ViewParent viewParent = textWidget.getParent();
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeView(textWidget);
            }
            // Row-major placement: for N = 4, index 6 is row 1, column 2.
            int row = i / number;
            int col = i % number;
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mIntGridSize, mIntGridSize);
            layoutParams.leftMargin = col * (mIntGridSize + gridSpace) + ScreenUtils.dp2px(GameMwsetActivity.this, 15);
            layoutParams.topMargin = row * (mIntGridSize + gridSpace);
            mFrameQiPan.addView(textWidget, layoutParams);
            // Effectively final alias so the listener can read this cell's text.
            TextView textGrid = textWidget;
            textWidget.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // trim() strips the line breaks added by earlier taps, leaving the bare
                    // number.
                    String clickText = textGrid.getText().toString().trim();
                    // Cleared cells have empty text after a win, so they ignore taps.
                    if (TextUtils.isEmpty(clickText)) {
                        return;
                    }
                    if (!mBooleanCanGameClick) {
                        return;
                    }
                    mBooleanCanGameClick = false;
                    // On every tap, right or wrong, each cell's text is rebuilt as five HTML line
                    // breaks followed by its trimmed number. The number therefore sits five lines
                    // down in its cell. Since the text is trimmed before rebuilding, the break
                    // count stays at five instead of growing.
                    for (TextView textWidget : mListCurrentLevelGrids) {
                        if (textWidget == null) {
                            continue;
                        }
                        String htmlText = "<br/>";
                        htmlText = htmlText + htmlText + htmlText + htmlText + htmlText +
                        textWidget.getText().toString().trim();
                        textWidget.setText(Html.fromHtml(htmlText));
                    }
                    String nextNum = mTextNextNum.getText().toString();
                    // A tap on any other number does nothing beyond the line-break shift.
                    if (clickText.equals(nextNum)) {// 匹配上下一个数字
                        // Matching N×N means the last number was tapped; for a 3x3 board that is
                        // "9".
                        if ((gridNumber + "").equals(nextNum)) {// 过关
                            passLevel();
                            // After the win every cell is given its flat pre-start colour, made
                            // unclickable and emptied, using the shuffled colour type at its
                            // index.
                            for (int i = 0; i < mListCurrentLevelGrids.size(); i++) {
                                TextView textWidget = mListCurrentLevelGrids.get(i);
                                if (textWidget == null || i >= mListDaLuanOrMangWanGridsBgType.size())
                                    return;
                                int bgType = mListDaLuanOrMangWanGridsBgType.get(i);
                                GradientDrawable bgDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.bg_game_grid);
                                bgDrawable.setGradientRadius(mIntGridSize * 9 / 109);
                                switch (bgType) {
                                    case BG_COLOR_TYPE_GRAY:
                                        bgDrawable.setColor(Color.parseColor("#e9f4ff"));
                                        break;
                                    case BG_COLOR_TYPE_YELLOW:
                                        bgDrawable.setColor(Color.parseColor("#fff1d3"));
                                        break;
                                    case BG_COLOR_TYPE_BLUE:
                                        bgDrawable.setColor(Color.parseColor("#d1e8fe"));
                                        break;
                                    case BG_COLOR_TYPE_RED:
                                        bgDrawable.setColor(Color.parseColor("#f7ded3"));
                                        break;
                                }
                                textWidget.setBackground(bgDrawable);
                                textWidget.setClickable(false);
                                textWidget.setText("");
                            }
                        } else {
                            // Advances the expected number, e.g. "4" becomes "5", then redraws so
                            // the press colours follow the new target.
                            mTextNextNum.setText(Integer.parseInt(nextNum) + 1 + "");
                            resetGridPressStatus(mIntGridSize * 9 / 109, mIntGridSize * 48 / 109);
                        }
                    }
                    mBooleanCanGameClick = true;
                }
            });
            mListCurrentLevelGrids.add(textWidget);
        }
        // Both lists grow once per cell in the loop above, so their sizes match; the shuffled list
        // then gives cell i the number list[i].
        if (mListCurrentLevelGrids.size() == list.size()) {
            Collections.shuffle(list);
            for (int i = 0; i < mListCurrentLevelGrids.size(); i++) {
                TextView textWidget = mListCurrentLevelGrids.get(i);
                if (textWidget != null) {
                    textWidget.setText(list.get(i) + "");
                }
            }
        }
        // Fixed counts of yellow, blue and red cells per size; the rest are gray. Sizes outside 3
        // to 8 get no coloured cells.
        int yellowCount = 0;
        int blueCount = 0;
        int redCount = 0;
        switch (number) {
            case 3:
                yellowCount = 2;
                blueCount = 2;
                redCount = 1;
                break;
            case 4:
                yellowCount = 3;
                blueCount = 4;
                redCount = 2;
                break;
            case 5:
                yellowCount = 5;
                blueCount = 7;
                redCount = 3;
                break;
            case 6:
                yellowCount = 7;
                blueCount = 9;
                redCount = 4;
                break;
            case 7:
                yellowCount = 9;
                blueCount = 10;
                redCount = 4;
                break;
            case 8:
                yellowCount = 10;
                blueCount = 11;
                redCount = 5;
                break;
        }
        // For 3x3: 9 - 2 - 2 - 1 = 4 gray; for 8x8: 64 - 10 - 11 - 5 = 38 gray.
        int grayCount = gridNumber - yellowCount - blueCount - redCount;
        for (int i = 0; i < yellowCount; i++) {
            mListDaLuanOrMangWanGridsBgType.add(BG_COLOR_TYPE_YELLOW);
        }
        for (int i = 0; i < blueCount; i++) {
            mListDaLuanOrMangWanGridsBgType.add(BG_COLOR_TYPE_BLUE);
        }
        for (int i = 0; i < redCount; i++) {
            mListDaLuanOrMangWanGridsBgType.add(BG_COLOR_TYPE_RED);
        }
        for (int i = 0; i < grayCount; i++) {
            mListDaLuanOrMangWanGridsBgType.add(BG_COLOR_TYPE_GRAY);
        }
        // Shuffled separately from the numbers, so a cell's colour says nothing about its number;
        // index i lines up with mListCurrentLevelGrids.get(i).
        Collections.shuffle(mListDaLuanOrMangWanGridsBgType);
        // Pixel values are scaled from the cell size by the same 9/109 and 33/109-style ratios as
        // the start button, with 48/109 used for text size.
        resetGridPressStatus(mIntGridSize * 9 / 109, mIntGridSize * 48 / 109);
    }

    /**
     * @param round 背景圆角
     * @param size  字体大小
     */
    private void resetGridPressStatus(int round, int size) {
        // Draws each cell from its colour type, its text and the start state. Before the start,
        // cells are flat and unclickable. After it, each cell gets a pressed/unpressed
        // StateListDrawable and a matching text ColorStateList, and the cell holding the next
        // number gets a distinct pressed colour from the rest. round is passed to
        // setGradientRadius and size is the text size in pixels.
        if (mListCurrentLevelGrids != null && mListCurrentLevelGrids.size() > 0) {
            for (int j = 0; j < mListCurrentLevelGrids.size(); j++) {
                TextView textWidget = mListCurrentLevelGrids.get(j);
                if (textWidget == null) {
                    continue;
                }
                // Both are trimmed so the line breaks added by taps do not spoil the comparison.
                String gridText = textWidget.getText().toString().trim();
                String nextText = mTextNextNum.getText().toString().trim();
                // A missing colour entry is drawn as gray.
                int bgType = BG_COLOR_TYPE_GRAY;
                if (j < mListDaLuanOrMangWanGridsBgType.size()) {
                    bgType = mListDaLuanOrMangWanGridsBgType.get(j);
                }
                textWidget.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                if (mBooleanHasClickStartBtn) {
                    textWidget.setClickable(true);
                    // Expected cell: pressed background is the shared highlight colour and pressed
                    // text is white, while the unpressed colours follow its type.
                    if (gridText.equals(nextText)) {// 匹配下一个数字
                        StateListDrawable listDrawable = new StateListDrawable();
                        GradientDrawable pressBgDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.bg_game_grid);
                        pressBgDrawable.setGradientRadius(round);
                        pressBgDrawable.setColor(Color.parseColor("#007ff9"));
                        listDrawable.addState(new int[]{android.R.attr.state_pressed}, pressBgDrawable);

                        GradientDrawable unPressBgDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.bg_game_grid);
                        unPressBgDrawable.setColor(Color.parseColor("#d4eaff"));
                        unPressBgDrawable.setGradientRadius(round);
                        ColorStateList textColor = null;
                        switch (bgType) {
                            case BG_COLOR_TYPE_GRAY:
                                unPressBgDrawable.setColor(Color.parseColor("#d4eaff"));
                                int[][] states = new int[][]{
                                        new int[]{android.R.attr.state_pressed},
                                        new int[]{-android.R.attr.state_pressed},
                                };
                                int[] colors = new int[]{
                                        Color.parseColor("#ffffff"),
                                        Color.parseColor("#3093f3"),
                                };
                                textColor = new ColorStateList(states, colors);
                                break;
                            case BG_COLOR_TYPE_YELLOW:
                                unPressBgDrawable.setColor(Color.parseColor("#ffd06c"));
                                int[][] states2 = new int[][]{
                                        new int[]{android.R.attr.state_pressed},
                                        new int[]{-android.R.attr.state_pressed},
                                };
                                int[] colors2 = new int[]{
                                        Color.parseColor("#ffffff"),
                                        Color.parseColor("#ffffff"),
                                };
                                textColor = new ColorStateList(states2, colors2);
                                break;
                            case BG_COLOR_TYPE_BLUE:
                                unPressBgDrawable.setColor(Color.parseColor("#66b2fb"));
                                int[][] states3 = new int[][]{
                                        new int[]{android.R.attr.state_pressed},
                                        new int[]{-android.R.attr.state_pressed},
                                };
                                int[] colors3 = new int[]{
                                        Color.parseColor("#ffffff"),
                                        Color.parseColor("#ffffff"),
                                };
                                textColor = new ColorStateList(states3, colors3);
                                break;
                            case BG_COLOR_TYPE_RED:
                                unPressBgDrawable.setColor(Color.parseColor("#fa9c6e"));
                                int[][] states4 = new int[][]{
                                        new int[]{android.R.attr.state_pressed},
                                        new int[]{-android.R.attr.state_pressed},
                                };
                                int[] colors4 = new int[]{
                                        Color.parseColor("#ffffff"),
                                        Color.parseColor("#ffffff"),
                                };
                                textColor = new ColorStateList(states4, colors4);
                                break;
                        }
                        listDrawable.addState(new int[]{-android.R.attr.state_pressed}, unPressBgDrawable);
                        textWidget.setBackground(listDrawable);
                        if (textColor != null) {
                            textWidget.setTextColor(textColor);
                        }
                        continue;
                    }
                    // Any other cell: pressed background uses a different colour from the expected
                    // cell's, with the pressed text colour set per type.
                    StateListDrawable listDrawable = new StateListDrawable();
                    GradientDrawable pressBgDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.bg_game_grid);
                    pressBgDrawable.setGradientRadius(round);
                    pressBgDrawable.setColor(Color.parseColor("#ff8d7a"));
                    listDrawable.addState(new int[]{android.R.attr.state_pressed}, pressBgDrawable);

                    GradientDrawable unPressBgDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.bg_game_grid);
                    unPressBgDrawable.setColor(Color.parseColor("#d4eaff"));
                    unPressBgDrawable.setGradientRadius(round);
                    ColorStateList textColor = null;
                    switch (bgType) {
                        case BG_COLOR_TYPE_GRAY:
                            unPressBgDrawable.setColor(Color.parseColor("#d4eaff"));
                            int[][] states = new int[][]{
                                    new int[]{android.R.attr.state_pressed},
                                    new int[]{-android.R.attr.state_pressed},
                            };
                            int[] colors = new int[]{
                                    Color.parseColor("#3093f3"),
                                    Color.parseColor("#3093f3"),
                            };
                            textColor = new ColorStateList(states, colors);
                            break;
                        case BG_COLOR_TYPE_YELLOW:
                            unPressBgDrawable.setColor(Color.parseColor("#ffd06c"));
                            int[][] states2 = new int[][]{
                                    new int[]{android.R.attr.state_pressed},
                                    new int[]{-android.R.attr.state_pressed},
                            };
                            int[] colors2 = new int[]{
                                    Color.parseColor("#3093f3"),
                                    Color.parseColor("#ffffff"),
                            };
                            textColor = new ColorStateList(states2, colors2);
                            break;
                        case BG_COLOR_TYPE_BLUE:
                            unPressBgDrawable.setColor(Color.parseColor("#66b2fb"));
                            int[][] states3 = new int[][]{
                                    new int[]{android.R.attr.state_pressed},
                                    new int[]{-android.R.attr.state_pressed},
                            };
                            int[] colors3 = new int[]{
                                    Color.parseColor("#3093f3"),
                                    Color.parseColor("#ffffff"),
                            };
                            textColor = new ColorStateList(states3, colors3);
                            break;
                        case BG_COLOR_TYPE_RED:
                            unPressBgDrawable.setColor(Color.parseColor("#fa9c6e"));
                            int[][] states4 = new int[][]{
                                    new int[]{android.R.attr.state_pressed},
                                    new int[]{-android.R.attr.state_pressed},
                            };
                            int[] colors4 = new int[]{
                                    Color.parseColor("#3093f3"),
                                    Color.parseColor("#ffffff"),
                            };
                            textColor = new ColorStateList(states4, colors4);
                            break;
                    }
                    listDrawable.addState(new int[]{-android.R.attr.state_pressed}, unPressBgDrawable);
                    textWidget.setBackground(listDrawable);
                    if (textColor != null) {
                        textWidget.setTextColor(textColor);
                    }
                } else {
                    // Before the start, cells are unclickable and drawn in the pale version of
                    // their type's colour, with no pressed state.
                    textWidget.setClickable(false);
                    GradientDrawable bgDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.bg_game_grid);
                    bgDrawable.setGradientRadius(round);
                    switch (bgType) {
                        case BG_COLOR_TYPE_GRAY:
                            bgDrawable.setColor(Color.parseColor("#e9f4ff"));
                            textWidget.setTextColor(Color.parseColor("#c4e1fd"));
                            break;
                        case BG_COLOR_TYPE_YELLOW:
                            bgDrawable.setColor(Color.parseColor("#fff1d3"));
                            textWidget.setTextColor(Color.parseColor("#ffffff"));
                            break;
                        case BG_COLOR_TYPE_BLUE:
                            bgDrawable.setColor(Color.parseColor("#d1e8fe"));
                            textWidget.setTextColor(Color.parseColor("#ffffff"));
                            break;
                        case BG_COLOR_TYPE_RED:
                            bgDrawable.setColor(Color.parseColor("#f7ded3"));
                            textWidget.setTextColor(Color.parseColor("#ffffff"));
                            break;
                    }
                    textWidget.setBackground(bgDrawable);
                }
            }
        }
    }

    /**
     * 过关
     */
    private void passLevel() {
        // Shows the result panel and records the round: stops the clock, decides whether replay is
        // available, counts the pass and computes the time from wall-clock millis. It updates the
        // personal best and posts the time to fetch global best and average.
        if (isShowPassLevel) {
            return;
        }
        isShowPassLevel = true;
        mLinearNextNum.setVisibility(View.INVISIBLE);
        mLinearLevelTime.setVisibility(View.INVISIBLE);
        mTextStartAgain.setVisibility(View.INVISIBLE);
        mFrameSelectGrids.setVisibility(View.GONE);
        // The clock stops here so it does not keep ticking behind the panel.
        cancleAddGameTime();
        if (UserAccountUtil.canUseVip(GameMwsetActivity.this)) {
            mTextStartAgainPassLevel.setVisibility(View.VISIBLE);
            mTextStartAgainPassLevel.setClickable(true);
            mFramePassLevelNoTili.setVisibility(View.GONE);
        } else {
            // Same reset-period rule as hasTili, then the inverse of its test. Replay is blocked
            // only when the limit is positive and total spent has reached regular plus bonus
            // plays.
            long oldTm = SharedPreferencesUtil.getInstance(GameMwsetActivity.this).getShowFinishPageTimeByUser(GAME_TYPE_MWSET);
            long tm = System.currentTimeMillis();
            if (CalendarUtil.getDayDiffer(oldTm, tm) >= mIntTLResetDay_mwset) {
                SharedPreferencesUtil.getInstance(GameMwsetActivity.this).setSpendTiLiCntByUser(GAME_TYPE_MWSET, 0);
            }
            if (mIntTLNum_mwset > 0 && SharedPreferencesUtil.getInstance(GameMwsetActivity.this).getSpendTiLiCntByUser(GAME_TYPE_MWSET)
                    + SharedPreferencesUtil.getInstance(GameMwsetActivity.this).getSpendNewPersonTiLiCntByUser(GAME_TYPE_MWSET)
                    >= mIntTLNum_mwset + mIntTLNumZS_mwset) {
                mTextStartAgainPassLevel.setVisibility(View.GONE);
                mTextStartAgainPassLevel.setClickable(false);
                mFramePassLevelNoTili.setVisibility(View.VISIBLE);
            } else {
                mTextStartAgainPassLevel.setVisibility(View.VISIBLE);
                mTextStartAgainPassLevel.setClickable(true);
                mFramePassLevelNoTili.setVisibility(View.GONE);
            }
        }
        // Shown before the slide-in animation starts, so the animation runs on a visible view.
        mLinearPassLevel.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.main_in);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mLinearPassLevel.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mLinearPassLevel.startAnimation(animation);
        // Counts passes per board size under the "mwset" key.
        SharedPreferencesUtil.getInstance(GameMwsetActivity.this).setPassLevelCnt("mwset", "" + mIntLevelMode,
                SharedPreferencesUtil.getInstance(GameMwsetActivity.this).getPassLevelCnt("mwset", "" + mIntLevelMode) + 1);
        // Global lines show zeros until the server reply overwrites them; if the request fails
        // they stay that way.
        mTextPassLevelAllBestTime.setText("全网最高    00:00:00");
        mTextPassLevelAvgTime.setText("全网平均    00:00:00");
        // The round is measured up to the winning tap, not to the last clock tick.
        mLongGameTimePassMil = System.currentTimeMillis();
        // The guard needs the pass time to be after the start time. E.g. start 10000 and pass
        // 93456 give myTime 83456, shown as 01:23.456.
        if (mLongGameTimePassMil > 0 && mLongGameTimePassMil > mLongGameTimeStartMil) {
            long myOldBestTime = SharedPreferencesUtil.getInstance(this).getBestLevelTimeByUser(GAME_TYPE_MWSET, "" + mIntLevelMode);
            long myTime = mLongGameTimePassMil - mLongGameTimeStartMil;
            // A stored 0 counts as no record, so the first pass always becomes the best and shows
            // the record icon.
            if (myOldBestTime == 0 || myTime < myOldBestTime) {
                mImageBestTimeIcon.setVisibility(View.VISIBLE);
                mTextPassLevelTime.setText(mil2TimeMil(myTime));
                mTextPassLevelBestTime.setText("我的纪录    " + mil2TimeMil(myTime));
                SharedPreferencesUtil.getInstance(this).setBestLevelTimeByUser(GAME_TYPE_MWSET, "" + mIntLevelMode, myTime);
            } else {
                mImageBestTimeIcon.setVisibility(View.INVISIBLE);
                mTextPassLevelTime.setText(mil2TimeMil(myTime));
                mTextPassLevelBestTime.setText("我的纪录    " + mil2TimeMil(myOldBestTime));
            }
            // Request fields: fixed mtype, board size parsed from the "N x N" label (anything
            // unrecognised is sent as 3), the action name and the time in ms.
            HashMap<String, String> map = new HashMap<>();
            map.put("mtype", "mw");
            String levelType = mTextSelectNumOneLine.getText().toString();
            if ("3 x 3".equals(levelType)) {
                map.put("leveltype", "3");
            } else if ("4 x 4".equals(levelType)) {
                map.put("leveltype", "4");
            } else if ("5 x 5".equals(levelType)) {
                map.put("leveltype", "5");
            } else if ("6 x 6".equals(levelType)) {
                map.put("leveltype", "6");
            } else if ("7 x 7".equals(levelType)) {
                map.put("leveltype", "7");
            } else if ("8 x 8".equals(levelType)) {
                map.put("leveltype", "8");
            } else {
                map.put("leveltype", "3");
            }
            map.put("action", "updateUserLevel");
            map.put("millsec", "" + myTime);
            // Failures are ignored. On success the reply is parsed as JSON, and only status 0
            // updates the global lines.
            HttpUtil.getInstance().postFormRequest(this, "https://app.example//miniapp/setfg/setfg.ashx", map, "", new HttpUtil.DataCallBack() {
                @Override
                public void requestFailure(Request request, IOException e) {

                }

                @Override
                public void requestSuccess(String result) throws Exception {
                    if (TextUtils.isEmpty(result)) {
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(result);
                    int status = JsonUtil.getIntInJson(jsonObject, "status", -1);
                    if (status == 0) {
                        String tempBestTime = JsonUtil.getStringInJson(jsonObject, "best_time", "");
                        if (!TextUtils.isEmpty(tempBestTime) && !"0".equals(tempBestTime)) {
                            // Shows the smaller of the server best and this round's time; a
                            // missing or "0" value falls back to this round's time.
                            long bestTime = myTime > Long.parseLong(tempBestTime) ? Long.parseLong(tempBestTime) : myTime;
                            mTextPassLevelAllBestTime.setText("全网最高    " + mil2TimeMil(bestTime));
                        } else {
                            mTextPassLevelAllBestTime.setText("全网最高    " + mil2TimeMil(myTime));
                        }
                        String tempAvgTime = JsonUtil.getStringInJson(jsonObject, "avg_time", "");
                        if (!TextUtils.isEmpty(tempAvgTime) && !"0".equals(tempAvgTime)) {
                            // Average uses the same rule: the smaller of the server value and this
                            // round's time, or this round's time when missing or "0".
                            long avgTime = myTime > Long.parseLong(tempAvgTime) ? Long.parseLong(tempAvgTime) : myTime;
                            mTextPassLevelAvgTime.setText("全网平均    " + mil2TimeMil(avgTime));
                        } else {
                            mTextPassLevelAvgTime.setText("全网平均    " + mil2TimeMil(myTime));
                        }
                    }
                }
            });
        } else {
            // If the pass time is not after the start time, zeros are shown and 0 is stored, which
            // later reads treat as no record.
            mImageBestTimeIcon.setVisibility(View.VISIBLE);
            mTextPassLevelTime.setText("00:00:00");
            mTextPassLevelBestTime.setText("我的纪录    00:00:00");
            SharedPreferencesUtil.getInstance(this).setBestLevelTimeByUser(GAME_TYPE_MWSET, "" + mIntLevelMode, 0);
        }
    }

    /**
     * Main-looper clock. Each ADD_TIME_GAME message adds one second to mLongGameTime, stamps
     * mLongGameTimePassMil, updates the HUD and schedules the next tick, so it runs until
     * cancelled.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == ADD_TIME_GAME) {
                // Counts ticks, not wall time, so the displayed clock excludes paused periods.
                mLongGameTime++;
                mLongGameTimePassMil = System.currentTimeMillis();
                String timeStr = second2TimeSecond(mLongGameTime);
                if (mTextLevelTime != null && !TextUtils.isEmpty(timeStr)) {
                    mTextLevelTime.setText(timeStr);
                }
                // Re-posting from inside the handler is what keeps the clock going;
                // cancleAddGameTime breaks the chain.
                startAddGameTime();
            }
        }
    };

    /**
     * Schedules the next tick one second out. Removing any pending tick first keeps only one in
     * the queue, so repeated calls from onResume and the start handlers cannot make the clock run
     * faster.
     */
    private void startAddGameTime() {
        if (mHandler == null) {
            return;
        }
        mHandler.removeMessages(ADD_TIME_GAME);
        mHandler.sendEmptyMessageDelayed(ADD_TIME_GAME, 1000);
    }

    /**
     * Drops the pending tick, which stops the self-rescheduling chain until startAddGameTime is
     * called again.
     */
    private void cancleAddGameTime() {
        if (mHandler == null) {
            return;
        }
        mHandler.removeMessages(ADD_TIME_GAME);
    }

    /**
     * Clears every pending message so the Handler, an inner class referring to this activity, does
     * not tick after the screen finishes.
     */
    @Override
    public void finish() {
        super.finish();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Formats whole seconds for the HUD as mm:ss, or hh:mm:ss once an hour is reached, with
     * two-digit padding. For example, 75 gives "01:15", 3661 gives "01:01:01" and 36000 gives
     * "10:00:00".
     */
    private String second2TimeSecond(long second) {
        long hours = second / 3600;
        long minutes = (second % 3600) / 60;
        long seconds = second % 60;


        String hoursTime;
        String minutesTime;
        String secondsTime;

        if (hours < 10) {
            hoursTime = hours == 0 ? "0" + "0" : "0" + String.valueOf(hours);
        } else {
            hoursTime = String.valueOf(hours);
        }

        if (minutes < 10) {
            minutesTime = minutes == 0 ? "0" + "0" : "0" + String.valueOf(minutes);
        } else {
            minutesTime = String.valueOf(minutes);
        }
        if (seconds < 10) {
            secondsTime = seconds == 0 ? "0" + "0" : "0" + String.valueOf(seconds);
        } else {
            secondsTime = String.valueOf(seconds);
        }
        // The hours part is dropped below one hour, so the HUD shows 00:00 at the start of a
        // round.
        if (hours > 0) {
            return hoursTime + ":" + minutesTime + ":" + secondsTime;
        } else {
            return minutesTime + ":" + secondsTime;
        }
    }

    /**
     * Formats milliseconds as mm:ss.mmm, or hh:mm:ss.mmm from one hour up. For example, 83456
     * gives "01:23.456", 5 gives "00:00.005" and 3723004 gives "01:02:03.004".
     */
    private String mil2TimeMil(long mil) {
        long second = mil / 1000;
        long hours = (second ) / 3600;
        long minutes = (second % 3600) / 60;
        long seconds = second % 60;
        long timeMill = mil % 1000;
        String hoursTime;
        String minutesTime;
        String secondsTime;
        String timeMilString;

        if (hours < 10) {
            hoursTime = hours == 0 ? "0" + "0" : "0" + String.valueOf(hours);
        } else {
            hoursTime = String.valueOf(hours);
        }

        if (minutes < 10) {
            minutesTime = minutes == 0 ? "0" + "0" : "0" + String.valueOf(minutes);
        } else {
            minutesTime = String.valueOf(minutes);
        }
        if (seconds < 10) {
            secondsTime = seconds == 0 ? "0" + "0" : "0" + String.valueOf(seconds);
        } else {
            secondsTime = String.valueOf(seconds);
        }
        // Pads the millisecond part to three digits: 7 becomes "007", 45 becomes "045" and 0
        // becomes "000".
        if (timeMill < 10) {
            timeMilString = timeMill == 0 ? "00" + "0" : "00" + String.valueOf(timeMill);
        } else if (timeMill < 100) {
            timeMilString = "0" + String.valueOf(timeMill);
        } else {
            timeMilString = String.valueOf(timeMill);
        }
        if (hours > 0) {
            return hoursTime + ":" + minutesTime + ":" + secondsTime + "." + timeMilString;
        } else {
            return minutesTime + ":" + secondsTime + "." + timeMilString;
        }
    }

    /**
     * Lets other code register the action to run after a successful VIP purchase; it replaces any
     * action already stored.
     */
    public void setmRunnableAfterCzVIP(Runnable runnableAfterCzVIP) {
        mRunnableAfterCzVIP = runnableAfterCzVIP;
    }

    /**
     * Runs the stored VIP follow-up only for request code 1 with RESULT_OK and a true "paysuccess"
     * extra. The action is cleared after it runs, so it fires at most once per purchase attempt.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result Intent ends here, leaving any stored action in place for a later result.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 1:
                if (RESULT_OK != resultCode) {
                    return;
                }
                boolean paySuccess = data.getBooleanExtra("paysuccess", false);
                if (paySuccess) {
                    if (mRunnableAfterCzVIP != null) {
                        mRunnableAfterCzVIP.run();
                        mRunnableAfterCzVIP = null;
                    }
                }
                break;
        }
    }
}
