/*
 * Runs a memory puzzle on a square board of 3 to 7 cells per side, with a per-user play allowance
 * and ads around it. A round follows a fixed chain: createGrids builds the board and randomly
 * marks some cells isBlue, startDjs counts down the memorise time,
 * startQiPanRotationAndBlueGridRotation flips the marked cells and spins the whole board, and then
 * the cells become tappable while a second countdown runs. Each tap updates the cell's status, and
 * the counts decide passLevel or faileLevel, which show result pages. mBooleanCanGameClick is one
 * gate shared by every button and cell so that only one step runs at a time. Play allowances, the
 * chosen board size, finished-round counts and best times all live in SharedPreferencesUtil under
 * GAME_TYPE_XZFK.
 */
package com.lz.localgamejylxly.activity;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamejylxly.R;
import com.lz.localgamejylxly.bean.ClickBean;
import com.lz.localgamejylxly.interfac.IOnSuccess;
import com.lz.localgamejylxly.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamejylxly.utils.ClickUtil;
import com.lz.localgamejylxly.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.localgamejylxly.utils.ScreenUtils;
import com.lz.localgamejylxly.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamejylxly.utils.ToastUtils;
import com.lz.localgamejylxly.utils.UserAccountUtil;
import com.lz.localgamejylxly.view.SelectXzfkPop;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;
import com.lz.lzadutis.utils.CalendarUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Handles its own button clicks through onClick; the board cells get their own listeners in
 * createGrids.
 */
public class GameXzfkActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Key that scopes every SharedPreferencesUtil read and write in this screen, so counts and
     * settings stay apart from other game types.
     */
    public static final int GAME_TYPE_XZFK = 3;


    /**
     * Root container that receives top padding equal to the status bar height in initView.
     */
    private LinearLayout mLinearRootPage;
    private ImageView mImageBack;
    /**
     * Single gate shared by every button and board cell: a handler sets it false while its step
     * runs and sets it back to true when the step ends. A second tap that arrives while it is
     * false is ignored.
     */
    private boolean mBooleanCanGameClick;
    /**
     * Holds the feed ad; its height is recomputed for each page that shows it, and loadXxlAd
     * refuses to load while it already has a child.
     */
    private FrameLayout mFrameXxl;

    /**
     * Board-size selector, shown only once a board exists; createGrids makes it visible and the
     * result pages hide it.
     */
    private FrameLayout mFrameSelectGrids;
    private TextView mTextSelectNumOneLine;
    private ImageView mImageSelectIcon;
    private TextView mTextTitle;
    private LinearLayout mLinearGamePage;
    /**
     * The board itself: child 0 is a background square and the remaining children are the cells.
     * Its rotation property is what the spin animator drives.
     */
    private FrameLayout mFrameQiPan;

    /**
     * Shows the remaining seconds as a number followed by "s". passLevel and faileLevel parse this
     * text back to work out the elapsed time.
     */
    private TextView mTextDjs;
    private LinearLayout mLinearDjs;

    /**
     * Grid radius in pixels, derived from 4dp, and applied to every cell drawable.
     */
    private int mIntRadios;

    /**
     * Pool of every Grid built so far; it only grows, up to the largest board plus one, so later
     * rounds reuse the same views.
     */
    private List<Grid> mListAllRecyclerGrids = new ArrayList<>();
    /**
     * Cells of the current round in board order, without the background square; the tap handler
     * counts statuses over this list.
     */
    private List<Grid> mListCurrentLevelGrids = new ArrayList<>();

    /**
     * Normal play allowance, read from the intent extra tl_num with a default of 4. A value of 0
     * or less makes hasTili always true.
     */
    private int mIntTLNum_xzfk;
    /**
     * Extra allowance from tl_num_zs, default 0; cutLife uses it up before the normal allowance.
     */
    private int mIntTLNumZS_xzfk;
    /**
     * Day count from tl_reset_day, default 1, after which hasTili resets the normal spent count.
     */
    private int mIntTLResetDay_xzfk;
    private LinearLayout mLinearPassLevel;
    private TextView mTextStartAgainPassLevel;
    private FrameLayout mFramePassLevelNoTili;
    private TextView mTextPassLevelTime;
    private LinearLayout mLinearFailedLevel;
    private TextView mTextStartAgainFailedLevel;
    private FrameLayout mFrameFailedLevelNoTili;
    private TextView mTextFailedLevelTime;
    private LinearLayout mLinearStartPage;
    private LinearLayout mLinearStartPageNotili;
    private TextView mTextStartPageStart;

    /**
     * Cells per side of the current board. It is loaded from preferences and changed only through
     * the selector popup.
     */
    private int mIntLevelMode;
    /**
     * Number of isBlue cells placed on the board, which is also the number of correct taps needed
     * to pass.
     */
    private int mIntRightGridsCnt;
    /**
     * Number of wrong taps that ends the round as a failure.
     */
    private int mIntMaxErrorCnt;
    /**
     * Length of the memorise countdown in seconds, set by createGrids; it must be set before
     * startDjs reads it.
     */
    private int mIntRememberTime;
    /**
     * Length of the play countdown in seconds; when it runs out the round fails, and it is also
     * the base for the elapsed time shown on the result pages.
     */
    private int mIntMaxGameTime;
    /**
     * Flip animation for the isBlue cells; its end listener starts the board spin.
     */
    private AnimatorSet mAnimatorSetGridsFanZhuan;
    /**
     * Board spin animator; its end listener enables cell taps and starts the play countdown.
     * Handlers remove its listeners before cancelling it so that cancelling does not trigger those
     * steps.
     */
    private ObjectAnimator mObjectAnimatorQiPanRotation;
    /**
     * Main-thread handler used only for the countdowns, so removeCallbacksAndMessages(null) on it
     * stops any countdown.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Ad area size in dp, written by the layout callbacks just before loadXxlAd reads it.
     */
    private int mIntXxlWidthDp;
    private int mIntXxlHeightDp;
    private int mIntScreenSize;
    /**
     * Action stored by a czVip button and run once by onActivityResult after a successful payment
     * result; each button replaces it with a runnable that reveals that page's start button.
     */
    private Runnable mRunnableAfterCzVIP;
    /**
     * Popup created lazily on the first selector tap and reused afterwards.
     */
    private SelectXzfkPop mSelectXzfkPop;

    /**
     * Sets the layout and hands all setup to initView; no round starts until a start button is
     * tapped.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xzfk);
        initView();
    }

    /**
     * Reads the allowance extras, binds views and listeners, hides both result pages and shows the
     * start page in its initial state for the current allowance.
     */
    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);
        // Screen width in pixels; board and ad sizes are derived from it, so the layout assumes a
        // portrait width.
        mIntScreenSize = ScreenUtils.getScreenWidth(this);
        mIntTLNum_xzfk = getIntent().getIntExtra("tl_num", 4);
        mIntTLNumZS_xzfk = getIntent().getIntExtra("tl_num_zs", 0);
        mIntTLResetDay_xzfk = getIntent().getIntExtra("tl_reset_day", 1);
        mLinearRootPage = findViewById(R.id.ll_root);
        // The status bar is made translucent just above, so the root is pushed down by its height
        // to keep content out from under it.
        mLinearRootPage.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        mImageBack = findViewById(R.id.iv_back);
        mImageBack.setOnClickListener(this);

        // Kept closed during setup and opened again at the end of this method.
        mBooleanCanGameClick = false;

        mFrameXxl = findViewById(R.id.fl_xxl);

        mFrameSelectGrids = findViewById(R.id.fl_select_grid);
        mTextSelectNumOneLine = findViewById(R.id.tv_select_num_oneline);
        mImageSelectIcon = findViewById(R.id.iv_select_mode);
        mFrameSelectGrids.setOnClickListener(this);

        mTextTitle = findViewById(R.id.tv_title);
        mLinearGamePage = findViewById(R.id.ll_game_page);
        mFrameQiPan = findViewById(R.id.fl_qipan);
        mTextDjs = findViewById(R.id.tv_djs);
        mLinearDjs = findViewById(R.id.ll_djs);

        mIntRadios = ScreenUtils.dp2px(this, 4);


        mLinearPassLevel = findViewById(R.id.ll_pass_level);
        mLinearPassLevel.setVisibility(View.GONE);
        mTextStartAgainPassLevel = findViewById(R.id.tv_start_again_passlevel);
        mTextStartAgainPassLevel.setOnClickListener(this);
        mFramePassLevelNoTili = findViewById(R.id.fl_pass_level_notili);
        FrameLayout frameLayout = findViewById(R.id.fl_finish_page_more_chance);
        frameLayout.setOnClickListener(GameXzfkActivity.this);
        LinearLayout linearLayout = findViewById(R.id.ll_finish_page_czvip);
        linearLayout.setOnClickListener(GameXzfkActivity.this);
        mTextPassLevelTime = findViewById(R.id.tv_pass_level_time);

        mLinearFailedLevel = findViewById(R.id.ll_faile_level);
        mLinearFailedLevel.setVisibility(View.GONE);
        mTextStartAgainFailedLevel = findViewById(R.id.tv_start_again_faillevel);
        mTextStartAgainFailedLevel.setOnClickListener(this);
        mFrameFailedLevelNoTili = findViewById(R.id.fl_faile_level_notili);
        frameLayout = findViewById(R.id.fl_faile_page_more_chance);
        frameLayout.setOnClickListener(GameXzfkActivity.this);
        linearLayout = findViewById(R.id.ll_faile_page_czvip);
        linearLayout.setOnClickListener(GameXzfkActivity.this);

        mTextFailedLevelTime = findViewById(R.id.tv_faile_level_time);

        mLinearStartPage = findViewById(R.id.ll_start_page);
        mLinearStartPage.setVisibility(View.VISIBLE);
        mFrameSelectGrids.setVisibility(View.GONE);
        mTextTitle.setVisibility(View.VISIBLE);
        mLinearStartPageNotili = findViewById(R.id.ll_start_page_notili);
        mTextStartPageStart = findViewById(R.id.tv_start_page_start);
        mTextStartPageStart.setOnClickListener(this);
        frameLayout = findViewById(R.id.fl_startpage_more_chance);
        frameLayout.setOnClickListener(GameXzfkActivity.this);
        linearLayout = findViewById(R.id.ll_startpage_czvip);
        linearLayout.setOnClickListener(GameXzfkActivity.this);

        // The stored board size drives both the selector label and the first round.
        mIntLevelMode = getLevelMode();
        mTextSelectNumOneLine.setText(mIntLevelMode + " x " + mIntLevelMode);
        // With allowance left the start button is shown; otherwise the no-allowance panel with its
        // ad and VIP options is shown instead. The gate is opened in both cases so those options
        // can be tapped.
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
     * Returns the board size stored for this game type; createGrids ignores any value outside 3 to
     * 7.
     */
    private int getLevelMode() {
        SharedPreferencesUtil sharedPreferencesUtil = SharedPreferencesUtil.getInstance(GameXzfkActivity.this);
        return sharedPreferencesUtil.getGameMode(GAME_TYPE_XZFK);
    }


    /**
     * Uses up one play. VIP users are never charged. The extra allowance is used first: with
     * tl_num_zs 2, the first two plays raise the new-person count and later plays raise the normal
     * count. Every charged play also stamps the current time, which hasTili uses as the start of
     * the reset period.
     */
    private void cutLife() {
        boolean canUseVip = UserAccountUtil.canUseVip(GameXzfkActivity.this);
        if (canUseVip) return;
        long currentTimeMillis = System.currentTimeMillis();
        int spendNewPersonTiLiCnt = SharedPreferencesUtil.getInstance(GameXzfkActivity.this).getSpendNewPersonTiLiCntByUser(GAME_TYPE_XZFK);
        // Compared against the extra allowance so that it is used up before the normal count
        // grows.
        if (spendNewPersonTiLiCnt < mIntTLNumZS_xzfk) {
            SharedPreferencesUtil.getInstance(GameXzfkActivity.this).setSpendNewPersonTiLiCntByUser(GAME_TYPE_XZFK, SharedPreferencesUtil.getInstance(GameXzfkActivity.this).getSpendNewPersonTiLiCntByUser(GAME_TYPE_XZFK) + 1);
        } else {
            SharedPreferencesUtil.getInstance(GameXzfkActivity.this).setSpendTiLiCntByUser(GAME_TYPE_XZFK, SharedPreferencesUtil.getInstance(GameXzfkActivity.this).getSpendTiLiCntByUser(GAME_TYPE_XZFK) + 1);
        }
        // The stamp is written on every charged play, so the reset period counts from the most
        // recent play rather than the first.
        SharedPreferencesUtil.getInstance(GameXzfkActivity.this).setShowFinishPageTimeByUser(GAME_TYPE_XZFK, currentTimeMillis);
    }

    /**
     * Decides whether another round may start, and may reset the normal spent count as a side
     * effect. Example with the defaults (4, 0, 1): after four plays on one day both counts sum to
     * 4, 4 < 4 is false, and play is blocked until CalendarUtil reports a difference of at least
     * one day from the last stamp.
     */
    private boolean hasTili() {
        boolean canUseVip = UserAccountUtil.canUseVip(GameXzfkActivity.this);
        if (canUseVip) return true;
        long currentTimeMillis = System.currentTimeMillis();
        long showFinishPageTimeByUser = SharedPreferencesUtil.getInstance(GameXzfkActivity.this).getShowFinishPageTimeByUser(GAME_TYPE_XZFK);
        int dayDiffer = CalendarUtil.getDayDiffer(showFinishPageTimeByUser, currentTimeMillis);
        // Only the normal count is reset; the extra allowance once used stays used.
        if (dayDiffer >= mIntTLResetDay_xzfk) {
            SharedPreferencesUtil.getInstance(GameXzfkActivity.this).setSpendTiLiCntByUser(GAME_TYPE_XZFK, 0);
        }
        int spendTiLiCnt = SharedPreferencesUtil.getInstance(GameXzfkActivity.this).getSpendTiLiCntByUser(GAME_TYPE_XZFK);
        int spendNewPersonTiLiCntByUser = SharedPreferencesUtil.getInstance(GameXzfkActivity.this).getSpendNewPersonTiLiCntByUser(GAME_TYPE_XZFK);
        // An allowance of zero or less means play is unlimited.
        if (mIntTLNum_xzfk <= 0) {
            return true;
        } else {
            // Both spent counts are summed against both allowances, so each allowance counts
            // toward the one shared total.
            if (spendTiLiCnt + spendNewPersonTiLiCntByUser < mIntTLNum_xzfk + mIntTLNumZS_xzfk) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Routes every button tap. Start buttons tear down any running round and begin a new one;
     * more-chance buttons play a reward ad that restores the allowance; czVip buttons store a
     * follow-up action and go to purchase; start-again buttons start a round after their result
     * page animates out.
     */
    @Override
    public void onClick(View v) {
        // Taps that mAntiShake.check reports are dropped before any state changes.
        if (mAntiShake.check(v)) return;
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Opens the board-size popup. The gate is closed only while the popup is set up and is
            // opened again after showPop, so the popup callback can pass its own gate check.
            case R.id.fl_select_grid:
                if (!mBooleanCanGameClick) return;
                mBooleanCanGameClick = false;
                if (mSelectXzfkPop == null)
                    mSelectXzfkPop = new SelectXzfkPop(GameXzfkActivity.this, mFrameSelectGrids,
                            new SelectXzfkPop.PopWindowOnClickListener() {
                                @Override
                                public void onClick(int levelMode) {
                                    // A level mode of -1 does not change the board; it only
                                    // restores the selector icon.
                                    if (levelMode == -1) {
                                        mImageSelectIcon.setImageResource(R.mipmap.play_btn_down);
                                        return;
                                    }
                                    // Picking the size already in use leaves the round untouched.
                                    if (mIntLevelMode == levelMode) return;
                                    // Stops the countdown, the ad, the spin and the flip before
                                    // anything new is built. Listeners are removed first so that
                                    // cancelling does not fire the end callbacks that would start
                                    // the next step.
                                    cancleDjs();
                                    hideXXLAd();
                                    mFrameQiPan.clearAnimation();
                                    mFrameQiPan.setRotation(0);
                                    if (mAnimatorSetGridsFanZhuan != null) {
                                        mAnimatorSetGridsFanZhuan.removeAllListeners();
                                        mAnimatorSetGridsFanZhuan.cancel();
                                    }
                                    if (mObjectAnimatorQiPanRotation != null) {
                                        mObjectAnimatorQiPanRotation.removeAllListeners();
                                        mObjectAnimatorQiPanRotation.cancel();
                                    }
                                    //退出开始界面
                                    boolean hasTili = hasTili();
                                    // With allowance the new size is charged, stored and played at
                                    // once; without it, the start page comes back with the
                                    // no-allowance panel, and the stored size stays unchanged.
                                    if (hasTili) {
                                        if (!mBooleanCanGameClick) return;
                                        mBooleanCanGameClick = false;
                                        // Charged before the board is built, so leaving during the
                                        // memorise phase still uses a play.
                                        cutLife();
                                        SharedPreferencesUtil sharedPreferencesUtil = SharedPreferencesUtil.getInstance(GameXzfkActivity.this);
                                        sharedPreferencesUtil.setGameMode(GAME_TYPE_XZFK, levelMode);
                                        mIntLevelMode = levelMode;
                                        // createGrids must run before startDjs, because it sets
                                        // mIntRememberTime for the new size.
                                        createGrids(mIntLevelMode);
                                        startDjs(mTextDjs, mIntRememberTime, new IOnSuccess() {
                                            @Override
                                            public void onSuccess() {
                                                startQiPanRotationAndBlueGridRotation();
                                            }
                                        });

                                        mTextSelectNumOneLine.setText(levelMode + " x " + levelMode);
                                        mBooleanCanGameClick = true;
                                    } else {
                                        // Returns to the start page with the start button hidden,
                                        // so the only options left are the ad and VIP buttons.
                                        mFrameSelectGrids.setVisibility(View.GONE);
                                        mTextTitle.setVisibility(View.VISIBLE);
                                        mLinearStartPage.setVisibility(View.VISIBLE);
                                        mTextStartPageStart.setVisibility(View.GONE);
                                        mLinearStartPageNotili.setVisibility(View.VISIBLE);
                                        Animation animation = AnimationUtils.loadAnimation(GameXzfkActivity.this, R.anim.main_in);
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
                            });
                // Switches the selector icon while the popup is open; the -1 callback switches it
                // back.
                mImageSelectIcon.setImageResource(R.mipmap.play_btn_up);
                mSelectXzfkPop.showPop();
                mBooleanCanGameClick = true;
                break;
            case R.id.tv_start_page_start:

                // Starts a round from the start page, using the stored board size.
                if (!mBooleanCanGameClick) return;
                mBooleanCanGameClick = false;
                // Same teardown as the popup path, which matters when a board from an earlier
                // round is still animating behind the start page.
                cancleDjs();
                hideXXLAd();
                mFrameQiPan.clearAnimation();
                mFrameQiPan.setRotation(0);
                if (mAnimatorSetGridsFanZhuan != null) {
                    mAnimatorSetGridsFanZhuan.removeAllListeners();
                    mAnimatorSetGridsFanZhuan.cancel();
                }
                if (mObjectAnimatorQiPanRotation != null) {
                    mObjectAnimatorQiPanRotation.removeAllListeners();
                    mObjectAnimatorQiPanRotation.cancel();
                }
                // One play is charged per round start; hasTili was already checked when the start
                // button was made visible.
                cutLife();
                createGrids(mIntLevelMode);
                startDjs(mTextDjs, mIntRememberTime, new IOnSuccess() {
                    @Override
                    public void onSuccess() {
                        startQiPanRotationAndBlueGridRotation();
                    }
                });
                // The start page animates out, and the gate reopens only when that animation ends;
                // by then the memorise countdown is already running.
                Animation animation = AnimationUtils.loadAnimation(GameXzfkActivity.this, R.anim.splash_out);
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
            // Plays a reward ad on the start page. On success only the normal spent count is reset
            // to zero, and the start button replaces the no-allowance panel.
            case R.id.fl_startpage_more_chance:
                if (!mBooleanCanGameClick) return;
                mBooleanCanGameClick = false;
                AdPlayUtil.getInstance(GameXzfkActivity.this).playJlAd(GameXzfkActivity.this, new AdPlayUtil.AdPlayStatus() {
                    @Override
                    public void playShow(AdShowBean value) {

                    }

                    @Override
                    public void playSuccess(AdSuccessBean value) {
                        SharedPreferencesUtil.getInstance(GameXzfkActivity.this).setSpendTiLiCntByUser(GAME_TYPE_XZFK, 0);
                        mLinearStartPageNotili.setVisibility(View.GONE);
                        mTextStartPageStart.setVisibility(View.VISIBLE);
                        mBooleanCanGameClick = true;
                        //更新后台广告次数
                        if (value != null) {
                            // Reports the ad result to the backend under the more_chance action,
                            // with the type, code id and click count the ad reports.
                            String codeId = value.getCodeid();
                            String type = value.getType();
                            int clickCnt = value.getClickCnt();
                            GameActionUpLoadUtil.submitAdAction(GameXzfkActivity.this, "more_chance", type, codeId, clickCnt);
                        }
                    }

                    @Override
                    public void playFailed(AdErrorBean value) {
                        mBooleanCanGameClick = true;
                        // An error code of -1 reopens the gate without the short toast; any other
                        // error also shows the toast.
                        if (value != null && value.getErrorCode() != -1) {
                            ToastUtils.showShortToast("广告加载失败");
                        }
                    }
                });
                break;
            case R.id.ll_startpage_czvip:
                if (!mBooleanCanGameClick) return;
                mBooleanCanGameClick = false;
                // Stored here and run later by onActivityResult, only when the purchase screen
                // returns a payment success.
                mRunnableAfterCzVIP = new Runnable() {
                    @Override
                    public void run() {
                        mLinearStartPageNotili.setVisibility(View.GONE);
                        mTextStartPageStart.setVisibility(View.VISIBLE);
                    }
                };
                ClickBean clickBean = new ClickBean();
                clickBean.setMethod("czVip");
                // ClickUtil handles the czVip method; the result arrives through onActivityResult
                // with request code 1.
                ClickUtil.click(GameXzfkActivity.this, clickBean);
                // Reopened at once, because the purchase result comes back asynchronously through
                // onActivityResult.
                mBooleanCanGameClick = true;
                break;
            case R.id.tv_start_again_passlevel:
                // This button is not covered by the shared gate; disabling it instead blocks
                // repeat taps while the page animates out. The success and reset paths enable it
                // again.
                mTextStartAgainPassLevel.setClickable(false);
                animation = AnimationUtils.loadAnimation(GameXzfkActivity.this, R.anim.splash_out);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Runs only after the exit animation ends: stops leftovers, charges a play
                        // and builds the new board under the result page, which is then hidden.
                        cancleDjs();
                        hideXXLAd();
                        cutLife();
                        // The size is read again from preferences so the round uses the stored
                        // setting.
                        mIntLevelMode = getLevelMode();
                        createGrids(mIntLevelMode);
                        startDjs(mTextDjs, mIntRememberTime, new IOnSuccess() {
                            @Override
                            public void onSuccess() {
                                startQiPanRotationAndBlueGridRotation();
                            }
                        });
                        mLinearPassLevel.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                mLinearPassLevel.startAnimation(animation);
                break;
            // Same reward-ad flow as on the start page, but success reveals the pass page's
            // start-again button in place of its no-allowance panel.
            case R.id.fl_finish_page_more_chance:
                if (!mBooleanCanGameClick) return;
                mBooleanCanGameClick = false;
                AdPlayUtil.getInstance(GameXzfkActivity.this).playJlAd(GameXzfkActivity.this, new AdPlayUtil.AdPlayStatus() {
                    @Override
                    public void playShow(AdShowBean value) {

                    }

                    @Override
                    public void playSuccess(AdSuccessBean value) {
                        mBooleanCanGameClick = true;
                        SharedPreferencesUtil.getInstance(GameXzfkActivity.this).setSpendTiLiCntByUser(GAME_TYPE_XZFK, 0);
                        mTextStartAgainPassLevel.setClickable(true);
                        mTextStartAgainPassLevel.setVisibility(View.VISIBLE);
                        mFramePassLevelNoTili.setVisibility(View.GONE);
                        //更新后台广告次数
                        if (value != null) {
                            String codeId = value.getCodeid();
                            String type = value.getType();
                            int clickCnt = value.getClickCnt();
                            GameActionUpLoadUtil.submitAdAction(GameXzfkActivity.this, "more_chance", type, codeId, clickCnt);
                        }
                    }

                    @Override
                    public void playFailed(AdErrorBean value) {
                        mBooleanCanGameClick = true;
                        if (value != null && value.getErrorCode() != -1) {
                            ToastUtils.showShortToast("广告加载失败");
                        }
                    }
                });
                break;
            // VIP purchase from the pass page; after a successful payment result the stored
            // runnable restores the start-again button.
            case R.id.ll_finish_page_czvip:
                if (!mBooleanCanGameClick) return;
                mBooleanCanGameClick = false;
                mRunnableAfterCzVIP = new Runnable() {
                    @Override
                    public void run() {
                        mTextStartAgainPassLevel.setClickable(true);
                        mTextStartAgainPassLevel.setVisibility(View.VISIBLE);
                        mFramePassLevelNoTili.setVisibility(View.GONE);
                    }
                };
                clickBean = new ClickBean();
                clickBean.setMethod("czVip");
                ClickUtil.click(GameXzfkActivity.this, clickBean);
                mBooleanCanGameClick = true;
                break;
            // Same restart flow as on the pass page, but for the failure page and its own button.
            case R.id.tv_start_again_faillevel:
                mTextStartAgainFailedLevel.setClickable(false);
                animation = AnimationUtils.loadAnimation(GameXzfkActivity.this, R.anim.splash_out);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        cancleDjs();
                        hideXXLAd();
                        cutLife();
                        mIntLevelMode = getLevelMode();
                        createGrids(mIntLevelMode);
                        startDjs(mTextDjs, mIntRememberTime, new IOnSuccess() {
                            @Override
                            public void onSuccess() {
                                startQiPanRotationAndBlueGridRotation();
                            }
                        });
                        mLinearFailedLevel.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                mLinearFailedLevel.startAnimation(animation);
                break;
            // Reward ad on the failure page; success resets the normal spent count and reveals
            // this page's start-again button.
            case R.id.fl_faile_page_more_chance:
                if (!mBooleanCanGameClick) return;
                mBooleanCanGameClick = false;
                AdPlayUtil.getInstance(GameXzfkActivity.this).playJlAd(GameXzfkActivity.this, new AdPlayUtil.AdPlayStatus() {
                    @Override
                    public void playShow(AdShowBean value) {

                    }

                    @Override
                    public void playSuccess(AdSuccessBean value) {
                        mBooleanCanGameClick = true;
                        SharedPreferencesUtil.getInstance(GameXzfkActivity.this).setSpendTiLiCntByUser(GAME_TYPE_XZFK, 0);
                        mTextStartAgainFailedLevel.setClickable(true);
                        mTextStartAgainFailedLevel.setVisibility(View.VISIBLE);
                        mFrameFailedLevelNoTili.setVisibility(View.GONE);
                        //更新后台广告次数
                        if (value != null) {
                            String codeId = value.getCodeid();
                            String type = value.getType();
                            int clickCnt = value.getClickCnt();
                            GameActionUpLoadUtil.submitAdAction(GameXzfkActivity.this, "more_chance", type, codeId, clickCnt);
                        }
                    }

                    @Override
                    public void playFailed(AdErrorBean value) {
                        mBooleanCanGameClick = true;
                        if (value != null && value.getErrorCode() != -1) {
                            ToastUtils.showShortToast("广告加载失败");
                        }
                    }
                });
                break;
            // VIP purchase from the failure page, paired with a runnable that restores this page's
            // start-again button.
            case R.id.ll_faile_page_czvip:
                if (!mBooleanCanGameClick) return;
                mBooleanCanGameClick = false;
                mRunnableAfterCzVIP = new Runnable() {
                    @Override
                    public void run() {
                        mTextStartAgainFailedLevel.setClickable(true);
                        mTextStartAgainFailedLevel.setVisibility(View.VISIBLE);
                        mFrameFailedLevelNoTili.setVisibility(View.GONE);
                    }
                };
                clickBean = new ClickBean();
                clickBean.setMethod("czVip");
                ClickUtil.click(GameXzfkActivity.this, clickBean);
                mBooleanCanGameClick = true;
                break;
        }
    }

    /**
     * Lays out a new board of num_oneline by num_oneline cells, sets the round's rules for that
     * size and starts sizing the ad slot. Cells are taken from the pool or created, reset, placed
     * by row and column, and given tap listeners that stay disabled until the spin ends.
     */
    private void createGrids(int num_oneline) {
        // Sizes outside 3 to 7 return before anything changes, leaving the previous board and
        // rules in place.
        if (num_oneline < 3 || num_oneline > 7) {
            return;
        }
        //棋盘内边距与网格之间间隔
        int intPadding = ScreenUtils.dp2px(GameXzfkActivity.this, 7);
        int intPaddingBetween = ScreenUtils.dp2px(GameXzfkActivity.this, 6);
        int intMargin;
        // Each size sets a side margin and four rules. For example, 5x5 has 25 cells, 5 isBlue
        // cells to find, 4 wrong taps to fail, 5 seconds to memorise and 90 seconds to play.
        switch (num_oneline) {
            case 7://7x7
                intMargin = ScreenUtils.dp2px(GameXzfkActivity.this, 15);
                mIntRightGridsCnt = 6;
                mIntMaxErrorCnt = 5;
                mIntRememberTime = 8;
                mIntMaxGameTime = 150;
                break;
            case 6://6x6
                intMargin = ScreenUtils.dp2px(GameXzfkActivity.this, 28);
                mIntRightGridsCnt = 6;
                mIntMaxErrorCnt = 5;
                mIntRememberTime = 7;
                mIntMaxGameTime = 120;
                break;
            case 5://5x5
                intMargin = ScreenUtils.dp2px(GameXzfkActivity.this, 41);
                mIntRightGridsCnt = 5;
                mIntMaxErrorCnt = 4;
                mIntRememberTime = 5;
                mIntMaxGameTime = 90;
                break;
            case 4://4x4
                intMargin = ScreenUtils.dp2px(GameXzfkActivity.this, 54);
                mIntRightGridsCnt = 5;
                mIntMaxErrorCnt = 3;
                mIntRememberTime = 3;
                mIntMaxGameTime = 60;
                break;
            // Only size 3 reaches this branch, because of the range check above.
            default://3x3 4/9，
                intMargin = ScreenUtils.dp2px(GameXzfkActivity.this, 67);
                mIntRightGridsCnt = 4;
                mIntMaxErrorCnt = 3;
                mIntRememberTime = 3;
                mIntMaxGameTime = 60;
                break;
        }

        // Cell size in pixels. Example: a 1080 px wide screen at 3 px per dp with size 3 has
        // margin 201, padding 21 and gap 18, so 1080 - 402 = 678, minus 42 and 36 leaves 600, and
        // 600 / 3 = 200 per cell.
        int itemLength = mIntScreenSize - intMargin * 2;

        // The padding on both sides and the gaps between cells are taken out before dividing, so
        // integer division may leave a few pixels unused.
        itemLength = itemLength - intPadding * 2 - intPaddingBetween * (num_oneline - 1);
        //计算单个grid length
        itemLength = itemLength / num_oneline;
        cancleDjs();
        mFrameQiPan.clearAnimation();
        mFrameQiPan.setRotation(0);

        // Clears the previous board's views; their Grid objects stay in the pool and are attached
        // again below.
        mFrameQiPan.removeAllViews();
        mTextDjs.setText("0s");
        mFrameSelectGrids.setVisibility(View.VISIBLE);
        mTextTitle.setVisibility(View.GONE);

        // Board height is the same sum in reverse: 42 + 3 * 200 + 36 = 678 in the example, and the
        // background square uses this value for both sides.
        int gameheight = intPadding * 2 + num_oneline * itemLength + intPaddingBetween * (num_oneline - 1);
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) mFrameQiPan.getLayoutParams();
        llp.height = gameheight;
        mFrameQiPan.setLayoutParams(llp);


        //设置信息流广告区域高度
        mLinearGamePage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Sizes the ad slot once the game page has been laid out with the new board height;
            // the listener removes itself so it runs only once per board.
            @Override
            public void onGlobalLayout() {
                mLinearGamePage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int width = mIntScreenSize - ScreenUtils.dp2px(GameXzfkActivity.this, 24);
                mIntXxlWidthDp = ScreenUtils.px2dp(GameXzfkActivity.this, width);
                // The ad height keeps a 211:375 ratio to the ad width, which is the screen width
                // minus 24dp. Example: 1008 px wide gives 1008 * 211 / 375 = 567 px.
                int widthHeight = width * 211 / 375;//比例计算高度

                // Space left below the board after a fixed 80dp. When it cannot hold the ad plus a
                // 12dp gap, the ad shrinks to the space minus 12dp. The result can be zero or
                // negative, and loadXxlAd then skips loading.
                int surplus = mLinearGamePage.getHeight() - ScreenUtils.dp2px(GameXzfkActivity.this, 80) - gameheight;
                if (surplus < ScreenUtils.dp2px(GameXzfkActivity.this, 12) + widthHeight) {
                    widthHeight = surplus - ScreenUtils.dp2px(GameXzfkActivity.this, 12);
                }
                FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) mFrameXxl.getLayoutParams();
                flp.height = widthHeight;
                mFrameXxl.setLayoutParams(flp);
                mIntXxlHeightDp = ScreenUtils.px2dp(GameXzfkActivity.this, widthHeight);
                loadXxlAd();
            }
        });

        // Builds mIntRightGridsCnt ones followed by zeros, then shuffles them, so exactly that
        // many cells are isBlue, placed at random.
        int size = num_oneline * num_oneline;
        //需要随机的数组，1代表蓝色，0代表灰色
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            if (i < mIntRightGridsCnt) {
                list.add(1);
            } else {
                list.add(0);
            }
        }
        //随机数组
        Collections.shuffle(list);

        mListCurrentLevelGrids.clear();
        //循环
        for (int i = 0; i < size + 1; i++) {
            // Runs size + 1 times: index 0 is the background square and index i takes list entry i
            // - 1. Pool entries are reused in order and new ones are added only past the end of
            // the pool.
            final Grid grid;
            // A new Grid gets two full-size child views: view_grid_bg as the base layer and
            // view_grid_bg2 as the top layer, which is shown only on isBlue cells.
            if (mListAllRecyclerGrids.size() > i) {
                grid = mListAllRecyclerGrids.get(i);
            } else {
                //创建grid
                grid = new Grid();
                grid.frameLayout = new FrameLayout(GameXzfkActivity.this);

                View view = new View(GameXzfkActivity.this);
                view.setId(R.id.view_grid_bg);
                FrameLayout.LayoutParams flp2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                grid.frameLayout.addView(view, flp2);

                view = new View(GameXzfkActivity.this);
                view.setId(R.id.view_grid_bg2);
                flp2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                grid.frameLayout.addView(view, flp2);

                mListAllRecyclerGrids.add(grid);
            }
            //复用的网格先从原父布局移除
            ViewParent parent = grid.frameLayout.getParent();
            // A view can have only one parent, so a reused cell is detached before it is added to
            // the board again.
            if (parent != null) {
                ViewGroup viewParent = (ViewGroup) parent;
                viewParent.removeView(grid.frameLayout);
            }
            //初始化状态
            grid.isBlue = false;
            // Every reused cell starts unmarked and untapped, so nothing from the last round
            // carries over.
            grid.status = Grid.STATUS_NORMAL;

            // Both layers get fresh drawables and are returned to rotationY 0, alpha 1 and no
            // running animation, because the flip animation may have changed them in an earlier
            // round.
            final View view = grid.frameLayout.findViewById(R.id.view_grid_bg);

            Drawable bg = getResources().getDrawable(R.drawable.bg_game_grid);
            //设置圆角
            GradientDrawable gd = (GradientDrawable) bg;
            gd.setGradientRadius(mIntRadios);
            gd.setColor(Color.parseColor("#98d1f3"));
            view.setBackground(gd);
            view.setVisibility(View.GONE);
            view.setRotationY(0);
            view.setAlpha(1);
            view.clearAnimation();

            final View view2 = grid.frameLayout.findViewById(R.id.view_grid_bg2);
            bg = getResources().getDrawable(R.drawable.bg_game_grid);
            gd = (GradientDrawable) bg;
            gd.setGradientRadius(mIntRadios);
            gd.setColor(Color.parseColor("#05a1ff"));
            view2.setBackground(gd);
            view2.setVisibility(View.GONE);
            view2.setRotationY(0);
            view2.setAlpha(1);
            view2.clearAnimation();
            //第一个是为了显示新建背景色

            //第一个为新建背景
            if (i == 0) {
                // The background square replaces its base layer colour, spans the full board
                // height and is not added to mListCurrentLevelGrids, so taps and counts never see
                // it.
                bg = getResources().getDrawable(R.drawable.bg_game_grid);
                gd = (GradientDrawable) bg;
                gd.setGradientRadius(mIntRadios);
                gd.setColor(Color.parseColor("#def2ff"));//新建背景色
                view.setBackground(gd);
                view.setVisibility(View.VISIBLE);

                // Placed at the same left margin as the cells, so the board sits horizontally
                // inside the margins.
                FrameLayout.LayoutParams flp2 = new FrameLayout.LayoutParams(gameheight, gameheight);
                flp2.leftMargin = intMargin;
                flp2.topMargin = 0;
                mFrameQiPan.addView(grid.frameLayout, flp2);
            } else {
                // Every cell shows its base layer; isBlue cells also show the top layer, which is
                // what the player memorises.
                if (list.get(i - 1) == 0) {//灰色
                    view.setVisibility(View.VISIBLE);
                    view2.setVisibility(View.GONE);
                    grid.isBlue = false;//灰色显示
                } else {//蓝色
                    view.setVisibility(View.VISIBLE);
                    view2.setVisibility(View.VISIBLE);
                    grid.isBlue = true;
                }

                // Row and column come from the cell's list index. Example with size 3 and i = 5:
                // index 4 gives row 1 and column 1, the centre cell, at left margin + padding +
                // 218 and top padding + 218 in the earlier example.
                int row = (i - 1) / num_oneline;//行
                int col = (i - 1) % num_oneline;//列
                FrameLayout.LayoutParams flp2 = new FrameLayout.LayoutParams(itemLength, itemLength);
                flp2.leftMargin = intMargin + intPadding + col * (itemLength + intPaddingBetween);
                flp2.topMargin = intPadding + row * (itemLength + intPaddingBetween);
                mFrameQiPan.addView(grid.frameLayout, flp2);
                //添加监听
                grid.frameLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cells already tapped ignore further taps, so each cell counts once
                        // toward the right or error totals.
                        if (grid.status == Grid.STATUS_ERROR || grid.status == Grid.STATUS_RIGHT) return;
                        // The gate also blocks cell taps while a result page is being set up.
                        if (!mBooleanCanGameClick) return;
                        mBooleanCanGameClick = false;
                        if (grid.isBlue == true) {
                            //是蓝色
                            grid.status = Grid.STATUS_RIGHT;
                            // A correct tap puts both layers back to rotationY 0 and alpha 1,
                            // which brings the top layer back into view.
                            view.setRotationY(0);
                            view.setAlpha(1);
                            view2.setRotationY(0);
                            view2.setAlpha(1);
                        } else {
                            //是灰色
                            grid.status = Grid.STATUS_ERROR;
                            // A wrong tap replaces the base layer with a new drawable in a
                            // distinct colour.
                            Drawable bg2 = getResources().getDrawable(R.drawable.bg_game_grid);
                            GradientDrawable gd2 = (GradientDrawable) bg2;
                            gd2.setGradientRadius(mIntRadios);
                            gd2.setColor(Color.parseColor("#2a353b"));//错误背景色
                            view.setBackground(gd2);
                        }

                        // Statuses are recounted over the whole board on every tap instead of
                        // being kept in running totals.
                        int errorCnt = 0;
                        int rightCnt = 0;
                        for (Grid item : mListCurrentLevelGrids) {
                            if (item.status == Grid.STATUS_ERROR) {
                                errorCnt++;
                            } else if (item.status == Grid.STATUS_RIGHT) {
                                rightCnt++;
                            }
                        }
                        //判断游戏结束
                        if (rightCnt >= mIntRightGridsCnt) {
                            // The pass check comes first, so if both limits were met by the same
                            // tap, the round counts as passed.
                            passLevel();
                            return;
                        }
                        if (errorCnt >= mIntMaxErrorCnt) {
                            faileLevel();
                            return;
                        }
                        // The gate reopens only when the round continues; passLevel and faileLevel
                        // reopen it themselves.
                        mBooleanCanGameClick = true;
                    }
                });
                // setOnClickListener makes a view clickable, so this call has to follow it; the
                // cells stay untappable until the board spin ends.
                grid.frameLayout.setClickable(false);
                mListCurrentLevelGrids.add(grid);
            }

        }
    }

    /**
     * Ends the round as a failure, reached either from a wrong tap or from the play countdown
     * running out. It increases the same finished-round counter that passLevel uses, shows the
     * failure page with the elapsed time, and sizes the ad slot for whichever failure-page layout
     * the allowance calls for.
     */
    private void faileLevel() {
        //次数叠加
        SharedPreferencesUtil.getInstance(GameXzfkActivity.this).setPassLevelCnt("xzfk", "" + mIntLevelMode, SharedPreferencesUtil.getInstance(GameXzfkActivity.this).getPassLevelCnt("xzfk", "" + mIntLevelMode) + 1);
        // Stops the countdown before reading its text, so the value read is the last one shown.
        mLinearDjs.setVisibility(View.GONE);
        cancleDjs();
        hideXXLAd();
        mFrameSelectGrids.setVisibility(View.GONE);
        mLinearFailedLevel.setVisibility(View.VISIBLE);

        // Elapsed time is the play length minus the remaining seconds. Example: 60 s total with
        // "37s" shown gives 23, shown as "00:23". A timeout leaves "0s", which gives the full 60.
        try {
            String str = mTextDjs.getText().toString().trim();
            if (!TextUtils.isEmpty(str)) {
                str = str.replace("s", "");
                int time = mIntMaxGameTime - Integer.parseInt(str);
                // Never shows zero; anything at or below zero is shown as one second.
                if (time <= 0) time = 1;
                String timeStr = second2TimeSecond(time);
                mTextFailedLevelTime.setText(timeStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The failure page shows either the start-again button or, with no allowance left, the
        // panel with ad and VIP options; each layout measures the ad space from a different view.
        boolean hasTili = hasTili();
        if (hasTili) {
            mTextStartAgainFailedLevel.setVisibility(View.VISIBLE);
            mTextStartAgainFailedLevel.setClickable(true);
            mFrameFailedLevelNoTili.setVisibility(View.GONE);
            mLinearFailedLevel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed at once so the sizing runs only once; the post below waits until the
                    // page's children have positions after this layout pass.
                    mLinearFailedLevel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    mTextStartAgainFailedLevel.post(new Runnable() {
                        @Override
                        public void run() {
                            int width = mIntScreenSize - ScreenUtils.dp2px(GameXzfkActivity.this, 24);
                            mIntXxlWidthDp = ScreenUtils.px2dp(GameXzfkActivity.this, width);
                            int widthHeight = width * 211 / 375;//比例计算高度

                            // Space under the start-again button, measured from that button's
                            // bottom edge to the page's bottom.
                            int surplus = mLinearFailedLevel.getHeight() - mTextStartAgainFailedLevel.getBottom();
                            if (surplus < ScreenUtils.dp2px(GameXzfkActivity.this, 12) + widthHeight) {
                                widthHeight = surplus - ScreenUtils.dp2px(GameXzfkActivity.this, 12);
                            }
                            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) mFrameXxl.getLayoutParams();
                            flp.height = widthHeight;
                            mFrameXxl.setLayoutParams(flp);
                            mIntXxlHeightDp = ScreenUtils.px2dp(GameXzfkActivity.this, widthHeight);
                            loadXxlAd();
                        }
                    });
                }
            });
        } else {
            mTextStartAgainFailedLevel.setVisibility(View.GONE);
            mTextStartAgainFailedLevel.setClickable(false);
            mFrameFailedLevelNoTili.setVisibility(View.VISIBLE);
            mLinearFailedLevel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mLinearFailedLevel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    mFrameFailedLevelNoTili.post(new Runnable() {
                        @Override
                        public void run() {
                            int width = mIntScreenSize - ScreenUtils.dp2px(GameXzfkActivity.this, 24);
                            mIntXxlWidthDp = ScreenUtils.px2dp(GameXzfkActivity.this, width);
                            int widthHeight = width * 211 / 375;//比例计算高度

                            // With the no-allowance panel, the space is measured from the panel's
                            // top edge and a further fixed 88dp is kept free.
                            int surplus = mLinearFailedLevel.getHeight() - mFrameFailedLevelNoTili.getTop() - ScreenUtils.dp2px(GameXzfkActivity.this, 88);
                            if (surplus < ScreenUtils.dp2px(GameXzfkActivity.this, 12) + widthHeight) {
                                widthHeight = surplus - ScreenUtils.dp2px(GameXzfkActivity.this, 12);
                            }
                            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) mFrameXxl.getLayoutParams();
                            flp.height = widthHeight;
                            mFrameXxl.setLayoutParams(flp);
                            mIntXxlHeightDp = ScreenUtils.px2dp(GameXzfkActivity.this, widthHeight);
                            loadXxlAd();
                        }
                    });
                }
            });
        }
        // The failure page animates in; it was already made visible above, so the end listener
        // only confirms its visibility.
        final Animation animation = AnimationUtils.loadAnimation(GameXzfkActivity.this, R.anim.main_in);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mLinearFailedLevel.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mLinearFailedLevel.startAnimation(animation);

        // Reopened so the result page buttons respond.
        mBooleanCanGameClick = true;
    }

    /**
     * Ends the round as a success: increases the finished-round counter, shows the elapsed time,
     * updates the best time for this size, and sets up the pass page the same way faileLevel sets
     * up the failure page.
     */
    private void passLevel() {

        //次数叠加
        SharedPreferencesUtil.getInstance(GameXzfkActivity.this).setPassLevelCnt("xzfk", "" + mIntLevelMode, SharedPreferencesUtil.getInstance(GameXzfkActivity.this).getPassLevelCnt("xzfk", "" + mIntLevelMode) + 1);

        mLinearDjs.setVisibility(View.GONE);
        cancleDjs();
        hideXXLAd();
        mFrameSelectGrids.setVisibility(View.GONE);
        mLinearPassLevel.setVisibility(View.VISIBLE);

        try {
            String str = mTextDjs.getText().toString().trim();
            if (!TextUtils.isEmpty(str)) {
                str = str.replace("s", "");
                int time = mIntMaxGameTime - Integer.parseInt(str);
                if (time <= 0) time = 1;
                String timeStr = second2TimeSecond(time);
                mTextPassLevelTime.setText(timeStr);

                // A stored best of 0 means no best time yet, so the first pass always writes one;
                // after that, only a shorter time replaces it. Example: stored 40 and time 23
                // gives a new best of 23.
                long bestLevelTimeByUser = SharedPreferencesUtil.getInstance(GameXzfkActivity.this).getBestLevelTimeByUser(GAME_TYPE_XZFK, "" + mIntLevelMode);
                if (bestLevelTimeByUser == 0 || bestLevelTimeByUser > time) {
                    //更新最短通关时间
                    SharedPreferencesUtil.getInstance(GameXzfkActivity.this).setBestLevelTimeByUser(GAME_TYPE_XZFK, "" + mIntLevelMode, time);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Checked after this round was already charged, so the start-again button appears only if
        // another play is left.
        boolean hasTili = hasTili();

        if (hasTili) {
            mTextStartAgainPassLevel.setVisibility(View.VISIBLE);
            mTextStartAgainPassLevel.setClickable(true);
            mFramePassLevelNoTili.setVisibility(View.GONE);
            mLinearPassLevel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mLinearPassLevel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    mTextStartAgainPassLevel.post(new Runnable() {
                        @Override
                        public void run() {
                            int width = mIntScreenSize - ScreenUtils.dp2px(GameXzfkActivity.this, 24);
                            mIntXxlWidthDp = ScreenUtils.px2dp(GameXzfkActivity.this, width);
                            int widthHeight = width * 211 / 375;//比例计算高度

                            // Same measurement as the failure page, taken from the pass page's
                            // start-again button.
                            int surplus = mLinearPassLevel.getHeight() - mTextStartAgainPassLevel.getBottom();
                            if (surplus < ScreenUtils.dp2px(GameXzfkActivity.this, 12) + widthHeight) {
                                widthHeight = surplus - ScreenUtils.dp2px(GameXzfkActivity.this, 12);
                            }
                            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) mFrameXxl.getLayoutParams();
                            flp.height = widthHeight;
                            mFrameXxl.setLayoutParams(flp);
                            mIntXxlHeightDp = ScreenUtils.px2dp(GameXzfkActivity.this, widthHeight);
                            loadXxlAd();
                        }
                    });
                }
            });
        } else {
            mTextStartAgainPassLevel.setVisibility(View.GONE);
            mTextStartAgainPassLevel.setClickable(false);
            mFramePassLevelNoTili.setVisibility(View.VISIBLE);
            mLinearPassLevel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mLinearPassLevel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    mFramePassLevelNoTili.post(new Runnable() {
                        @Override
                        public void run() {
                            int width = mIntScreenSize - ScreenUtils.dp2px(GameXzfkActivity.this, 24);
                            mIntXxlWidthDp = ScreenUtils.px2dp(GameXzfkActivity.this, width);
                            int widthHeight = width * 211 / 375;//比例计算高度

                            // With the no-allowance panel, the space starts at its top edge and
                            // 88dp more is held back.
                            int surplus = mLinearPassLevel.getHeight() - mFramePassLevelNoTili.getTop() - ScreenUtils.dp2px(GameXzfkActivity.this, 88);
                            if (surplus < ScreenUtils.dp2px(GameXzfkActivity.this, 12) + widthHeight) {
                                widthHeight = surplus - ScreenUtils.dp2px(GameXzfkActivity.this, 12);
                            }
                            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) mFrameXxl.getLayoutParams();
                            flp.height = widthHeight;
                            mFrameXxl.setLayoutParams(flp);
                            mIntXxlHeightDp = ScreenUtils.px2dp(GameXzfkActivity.this, widthHeight);
                            loadXxlAd();
                        }
                    });
                }
            });
        }
        final Animation animation = AnimationUtils.loadAnimation(GameXzfkActivity.this, R.anim.main_in);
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

        mBooleanCanGameClick = true;
    }

    /**
     * Runs when the memorise countdown ends. It flips every isBlue cell with the two inflated
     * animators together, then spins the board by a random angle; when the spin ends it enables
     * taps and starts the play countdown, whose expiry fails the round.
     */
    @SuppressLint("ResourceType")
    private void startQiPanRotationAndBlueGridRotation() {
        // The countdown area is hidden during the flip and spin and appears again when startDjs
        // runs.
        mLinearDjs.setVisibility(View.GONE);
        mAnimatorSetGridsFanZhuan = new AnimatorSet();
        mAnimatorSetGridsFanZhuan.removeAllListeners();
        mAnimatorSetGridsFanZhuan.cancel();
        //制造动画
        List<AnimatorSet> animatorList = new ArrayList<>();
        // Only isBlue cells are animated: ani_right_out on the top layer and ani_left_in on the
        // base layer, all played together in one set.
        for (Grid item : mListCurrentLevelGrids) {
            if (!item.isBlue) continue;
            final View view = item.frameLayout.findViewById(R.id.view_grid_bg);
            final View view2 = item.frameLayout.findViewById(R.id.view_grid_bg2);

            // Loaded afresh for each cell, since one animator can drive only one target.
            AnimatorSet animatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(GameXzfkActivity.this, R.anim.ani_right_out);
            animatorSet.setTarget(view2);

            //左右翻转
            AnimatorSet leftInSet = (AnimatorSet) AnimatorInflater.loadAnimator(GameXzfkActivity.this, R.anim.ani_left_in);
            leftInSet.setTarget(view);

            animatorList.add(animatorSet);
            animatorList.add(leftInSet);
        }

        // With no isBlue cells the set is empty, and it still ends and leads on to the spin.
        AnimatorSet[] animatorSetArr = animatorList.toArray(new AnimatorSet[animatorList.size()]);
        mAnimatorSetGridsFanZhuan.playTogether(animatorSetArr);
        mAnimatorSetGridsFanZhuan.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Picks the spin: below 0.7 gives 90 degrees over 1 s, 0.7 up to 0.9 gives 180
                // degrees over 2 s, and the rest gives 270 degrees over 3 s. A second draw
                // reverses the direction half of the time, so a draw of 0.8 then 0.6 spins -180
                // degrees over 2 s.
                double random = Math.random();
                int anger;
                int duration;
                if (random < 0.7) {
                    anger = 90;
                    duration = 1000;
                } else if (random >= 0.7 && random < 0.9) {
                    anger = 180;
                    duration = 2000;
                } else {
                    anger = 270;
                    duration = 3000;
                }
                if (Math.random() > 0.5) {
                    anger = -anger;
                }

                // Any earlier spin is stopped without its listener, so it cannot enable taps or
                // start a second countdown.
                if (mObjectAnimatorQiPanRotation != null) {
                    mObjectAnimatorQiPanRotation.removeAllListeners();
                    mObjectAnimatorQiPanRotation.cancel();
                }

                mFrameQiPan.clearAnimation();
                mFrameQiPan.setRotation(0);
                // Always starts from 0 degrees, so the final angle is exactly the chosen one; the
                // board stays rotated until the next teardown sets the rotation back to zero.
                mObjectAnimatorQiPanRotation = ObjectAnimator.ofFloat(mFrameQiPan, "rotation", new float[]{0, anger});
                mObjectAnimatorQiPanRotation.setDuration(duration);
                mObjectAnimatorQiPanRotation.setInterpolator(new LinearInterpolator());
                mObjectAnimatorQiPanRotation.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Taps become possible only here, and the play countdown replaces the
                        // memorise countdown that has just finished.
                        super.onAnimationEnd(animation);
                        //图形可以点击了
                        for (Grid item : mListCurrentLevelGrids) {
                            item.frameLayout.setClickable(true);
                        }
                            // If the countdown runs out before either limit is reached, the round
                            // fails.
                            startDjs(mTextDjs, mIntMaxGameTime, new IOnSuccess() {
                                @Override
                                public void onSuccess() {
                                    faileLevel();
                                }
                            });
                    }
                });

                mObjectAnimatorQiPanRotation.start();

            }
        });
        // Starts the flip; everything after it runs from the end listeners.
        mAnimatorSetGridsFanZhuan.start();
    }

    /**
     * Shows the feed ad in mFrameXxl at the size last measured. VIP users get the ad hidden
     * instead.
     */
    private void loadXxlAd() {
        boolean canUseVip = UserAccountUtil.canUseVip(GameXzfkActivity.this);
        if (canUseVip) {
            hideXXLAd();
            return;
        }

        // One ad at a time: while the slot still holds a view, nothing new is requested.
        if (mFrameXxl.getChildCount() > 0) return;
        // Zero or negative sizes come from a slot that had no room, and no ad is requested for
        // them.
        if (mIntXxlHeightDp <= 0 || mIntXxlWidthDp <= 0) return;
        AdPlayUtil.getInstance(GameXzfkActivity.this).showXxlAd(this, mFrameXxl, mIntXxlWidthDp, mIntXxlHeightDp, new AdPlayUtil.AdPlayStatus() {
            @Override
            public void playShow(AdShowBean value) {
                //更新后台广告次数
                if (value != null) {
                    // Each time an ad is shown, it is reported under the xxl action with a fixed
                    // type string and the ad's code id.
                    String codeId = value.getCodeid();
                    GameActionUpLoadUtil.submitAdAction(GameXzfkActivity.this, "xxl", "type_csj_xxl", codeId, 0);
                }
            }

            @Override
            public void playSuccess(AdSuccessBean value) {

            }

            @Override
            public void playFailed(AdErrorBean value) {

            }
        });
    }

    /**
     * Hides the feed ad through AdPlayUtil; exceptions are printed and swallowed so the teardown
     * steps that follow still run.
     */
    private void hideXXLAd() {
        try {
            AdPlayUtil.getInstance(GameXzfkActivity.this).hideXXLAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One board square: a container with the two colour layers, whether it is a target cell, and
     * how it has been tapped.
     */
    class Grid {
        /**
         * Status goes from NORMAL to either ERROR or RIGHT once per round; createGrids sets it
         * back to NORMAL.
         */
        public static final int STATUS_NORMAL = 0;
        public static final int STATUS_ERROR = 1;
        public static final int STATUS_RIGHT = 2;
        /**
         * Container with child views view_grid_bg and view_grid_bg2, which are looked up by id
         * wherever they are needed.
         */
        private FrameLayout frameLayout;
        //蓝色or灰色，错误背景变为黑色
        private boolean isBlue;
        //正常、错误、正确
        private int status;
    }

    /**
     * Counts down time seconds on textView, one step per second on mHandler, then calls onSuccess.
     * Starting a countdown cancels any other, so only one ever runs.
     */
    private void startDjs(final TextView textView, final int time, final IOnSuccess onSuccess) {
        if (mHandler == null) return;
        // The cancel clears every callback on the handler, not only earlier countdowns.
        cancleDjs();
        final Runnable runnable = new Runnable() {
            // Each call builds a new runnable, so every countdown starts at zero.
            private int timeSum = 0;

            @Override
            public void run() {
                if (mHandler == null) return;
                timeSum++;
                // Example with time 3: the text starts at "3s", then shows "2s" after 1 s and "1s"
                // after 2 s, and after 3 s it shows "0s" and calls onSuccess, with no further
                // post.
                if ((timeSum) >= time) {
                    textView.setText(0 + "s");
                    if (onSuccess != null) onSuccess.onSuccess();
                    return;
                } else {
                    // The runnable posts itself again only while time remains, so stopping it
                    // means removing it from the handler.
                    textView.setText((time - (timeSum)) + "s");
                    mHandler.postDelayed(this, 1000);
                }
            }
        };
        // The full value is shown at once, and the first decrease comes one second later.
        textView.setText(time + "s");
        mLinearDjs.setVisibility(View.VISIBLE);
        mHandler.postDelayed(runnable, 1000);
    }

    /**
     * Stops any running countdown; called before every new round and before each result page reads
     * the remaining time.
     */
    private void cancleDjs() {
        if (mHandler != null) mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Closes the screen and stops the countdown, so no timer callback reaches this screen once it
     * is finishing.
     */
    @Override
    public void finish() {
        super.finish();
        if (mHandler != null) mHandler.removeCallbacksAndMessages(null);
        // A running flip or rotation would otherwise start the countdown again when it ends.
        if (mAnimatorSetGridsFanZhuan != null) {
            mAnimatorSetGridsFanZhuan.removeAllListeners();
            mAnimatorSetGridsFanZhuan.cancel();
        }
        if (mObjectAnimatorQiPanRotation != null) {
            mObjectAnimatorQiPanRotation.removeAllListeners();
            mObjectAnimatorQiPanRotation.cancel();
        }
    }

    /**
     * Formats seconds as mm:ss, or hh:mm:ss once an hour is reached, with two digits per part.
     * Examples: 75 gives "01:15" and 3725 gives "01:02:05".
     */
    private String second2TimeSecond(long second) {
        long hour = second / 3600;
        long min = (second % 3600) / 60;
        long sec = second % 60;
        String hourstr;
        // Each part below 10 gets a leading zero, and zero is written as "00".
        if (hour < 10) {
            if (hour == 0) {
                hourstr = "0" + "0";
            } else {
                hourstr = "0" + String.valueOf(hour);
            }
        } else {
            hourstr = String.valueOf(hour);
        }
        String minstr;
        String secstr;
        if (min < 10) {
            if (min == 0) {
                minstr = "0" + "0";
            } else {
                minstr = "0" + String.valueOf(min);
            }
        } else {
            minstr = String.valueOf(min);
        }
        if (sec < 10) {
            if (sec == 0) {
                secstr = "0" + "0";
            } else {
                secstr = "0" + String.valueOf(sec);
            }
        } else {
            secstr = String.valueOf(sec);
        }
        String time;
        // The hour part is left out entirely while it is zero.
        if (hour > 0) {
            time = hourstr + ":" + minstr + ":" + secstr;
        } else {
            time = minstr + ":" + secstr;
        }
        return time;
    }

    /**
     * Handles the return from the purchase flow started by the czVip buttons. Only request code 1
     * with result code -1, which is Activity.RESULT_OK, and a true paysuccess extra runs the
     * stored action.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) return;
        if (1 == requestCode && -1 == resultCode && data.getBooleanExtra("paysuccess", false)) {
            if (mRunnableAfterCzVIP != null) {
                // Cleared after running, so a later result cannot apply the same action twice.
                mRunnableAfterCzVIP.run();
                mRunnableAfterCzVIP = null;
            }
        }

    }
}
