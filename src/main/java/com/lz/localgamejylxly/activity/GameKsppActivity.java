/*
 * Runs a pair-matching memory game on a 4x4 or 6x6 board: the player flips tiles two at a time,
 * matching pairs shrink away, and clearing every tile shows a pass page with the step count. Each
 * round costs one unit of a stored per-user allowance unless UserAccountUtil.canUseVip is true.
 * When the allowance is used up, the start and pass pages offer playJlAd or the czVip click to
 * restore it. mBooleanCanGameClick works as a single lock: handlers clear it before animating and
 * set it again in the animation callback, so only one tile flip or page action runs at a time. An
 * ad in mFrameXxl is sized to the screen space left over after each layout pass.
 */
package com.lz.localgamejylxly.activity;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.lz.localgamejylxly.view.SelectKsppPop;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;
import com.lz.lzadutis.utils.CalendarUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 开始匹配模式的Activity
 */
public class GameKsppActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Key under which this game's mode, allowance counts, last-spend time and best score are
     * stored. cutLife and hasTili pass the literal 4, which is the same value, so they read and
     * write the same slots as the handlers that use this constant.
     */
    public static final int GAME_TYPE_KSPP = 4;
    private LinearLayout mLinearRootPage;
    private FrameLayout mFrameXxl;
    /**
     * Screen width in pixels, read once in initView; the board tile size and the ad width are both
     * derived from it.
     */
    private int mIntScreenSize;
    private ImageView mImageBack;
    private TextView mTextTitle;
    private LinearLayout mLinearGamePage;

    private FrameLayout mFrameSelectGrids;
    private TextView mTextSelectNumOneLine;
    private ImageView mImageSelectIcon;
    private SelectKsppPop mSelectKsppPop;
    private FrameLayout mFrameQiPan;
    private TextView mTextGameSteps;
    /**
     * Pool of Grid views kept across rounds. createGrids reuses entries by index and only ever
     * grows the pool, so a 6x6 round leaves 36 entries, and a later 4x4 round reuses the first 16
     * of them.
     */
    private List<Grid> mListAllRecyclerGrids = new ArrayList<>();
    /**
     * Flip animators loaded once in initRes and retargeted on every use. The single
     * RightOut/LeftIn pair flips one tile open. The LeftOut/RightIn and GridHide sets come in twos
     * because closing or removing a pair animates two tiles at the same time, and one AnimatorSet
     * drives one target.
     */
    private AnimatorSet mAnimationRightOut;
    private AnimatorSet mAnimationLeftIn;
    private AnimatorSet mAnimationLeftOut1;
    private AnimatorSet mAnimationLeftOut2;
    private AnimatorSet mAnimationRightIn1;
    private AnimatorSet mAnimationRightIn2;
    private AnimatorSet mAnimationGridHide1;
    private AnimatorSet mAnimationGridHide2;
    /**
     * Tiles per board side, 4 or 6; the board holds mIntLevelMode squared tiles.
     */
    private int mIntLevelMode;
    /**
     * Flips made in the current round. createGrids resets it to 0, and passLevel saves it as the
     * best score when it is lower.
     */
    private int mIntSteps;
    /**
     * Tiles of the current round in board order; the pass check walks this list.
     */
    private List<Grid> mListCurrentLevelGrids = new ArrayList<>();
    /**
     * Tiles flipped open and not yet resolved. It holds one or two entries during play and is
     * cleared after each pair is matched or closed again.
     */
    private List<Grid> mListCheck = new ArrayList<>();
    /**
     * Allowance settings read from the launching Intent: base rounds (default 4; 0 or less means
     * unlimited), extra rounds for a new player (default 0), and the day gap after which the base
     * count resets (default 1).
     */
    private int mIntTLNum_kspp;
    private int mIntTLNumZS_kspp;
    private int mIntTLResetDay_kspp;
    private LinearLayout mLinearPassLevel;
    private TextView mTextStartAgainPassLevel;
    private FrameLayout mFramePassLevelNoTili;
    /**
     * Main-thread handler used for the 500 ms pause before a mismatched pair closes; finish clears
     * its queue.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Shuffled in place by every createGrids call, so each round takes its images from the front
     * of a newly randomised order.
     */
    private List<Integer> mListAllImgRes;//所有Grid对应的图形集合
    private TextView mTextPassLevelSteps;
    /**
     * Both values are in dp and are rewritten before every loadXxlAd call; a value that is not
     * positive stops the ad request.
     */
    private int mIntXxlWidthDp;//小型横幅宽度
    private int mIntXxlHeightDp;//小型横幅高度

    private LinearLayout mLinearStartPage;//开始页面
    private TextView mTextStartPageStart;//开始页面的开始按钮
    private LinearLayout mLinearStartPageNotili;//开始页面的体力不足展示
    /**
     * Set by a czVip click to the view changes that should follow a successful payment.
     * onActivityResult runs it once and then clears it, and a second click replaces it.
     */
    private Runnable mRunnableAfterCzVIP;//VIP获取之后的回调

    /**
     * Cleared while a flip, page animation or ad is in progress and set again in its callback;
     * grid taps and most buttons return early while it is false.
     */
    private boolean mBooleanCanGameClick;//游戏中的点击事件时候可以进行

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kspp);
        initView();
    }

    /**
     * Reads the allowance settings before the first hasTili call, because hasTili compares against
     * them. It also loads animators and images through initRes before any createGrids call can use
     * them.
     */
    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);

        mIntScreenSize = ScreenUtils.getScreenWidth(this);
        mIntTLNum_kspp = getIntent().getIntExtra("tl_num", 4);
        mIntTLNumZS_kspp = getIntent().getIntExtra("tl_num_zs", 0);
        mIntTLResetDay_kspp = getIntent().getIntExtra("tl_reset_day", 1);

        mLinearRootPage = findViewById(R.id.ll_root);
        // Top padding equal to the status bar height keeps the content below the translucent
        // status bar set just above.
        mLinearRootPage.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);

        initRes();
        mImageBack = findViewById(R.id.iv_back);
        mImageBack.setOnClickListener(this);

        mBooleanCanGameClick = false;

        mFrameXxl = findViewById(R.id.fl_xxl);

        mFrameSelectGrids = findViewById(R.id.fl_select_grid);
        mTextSelectNumOneLine = findViewById(R.id.tv_select_num_oneline);
        mImageSelectIcon = findViewById(R.id.iv_select_mode);
        mFrameSelectGrids.setOnClickListener(this);

        mTextTitle = findViewById(R.id.tv_title);

        mLinearGamePage = findViewById(R.id.ll_game_page);
        mFrameQiPan = findViewById(R.id.fl_qipan);
        mTextGameSteps = findViewById(R.id.tv_game_steps);

        mLinearPassLevel = findViewById(R.id.ll_pass_level);
        mLinearPassLevel.setVisibility(View.GONE);
        mTextStartAgainPassLevel = findViewById(R.id.tv_start_again_passlevel);
        mTextStartAgainPassLevel.setOnClickListener(this);
        mFramePassLevelNoTili = findViewById(R.id.fl_pass_level_notili);
        mTextPassLevelSteps = findViewById(R.id.tv_pass_page_steps);
        FrameLayout frameFinishPageMoreChance = findViewById(R.id.fl_finish_page_more_chance);
        frameFinishPageMoreChance.setOnClickListener(this);

        LinearLayout linearFinishPageCzvip = findViewById(R.id.ll_finish_page_czvip);
        linearFinishPageCzvip.setOnClickListener(this);

        // The start page is shown first; the mode selector frame stays hidden until createGrids
        // shows it and hides the title.
        mLinearStartPage = findViewById(R.id.ll_start_page);
        mLinearStartPage.setVisibility(View.VISIBLE);
        mFrameSelectGrids.setVisibility(View.GONE);
        mTextTitle.setVisibility(View.VISIBLE);

        mLinearStartPageNotili = findViewById(R.id.ll_start_page_notili);
        mTextStartPageStart = findViewById(R.id.tv_start_page_start);
        mTextStartPageStart.setOnClickListener(this);

        FrameLayout frameStartMoreChance = findViewById(R.id.fl_startpage_more_chance);
        frameStartMoreChance.setOnClickListener(this);

        LinearLayout linearStartPageCzvip = findViewById(R.id.ll_startpage_czvip);
        linearStartPageCzvip.setOnClickListener(this);

        // The stored mode picks the board size shown on the selector; for example, stored code 4
        // shows "6 x 6".
        mIntLevelMode = getLevelMode();
        mTextSelectNumOneLine.setText(mIntLevelMode + " x " + mIntLevelMode);

        // hasTili decides which start-page control appears: the start button when rounds remain,
        // otherwise the block holding the more-chance and czVip buttons. Clicks are enabled in
        // both cases.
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
     * 获取level mode
     */
    private int getLevelMode() {
        // Maps the stored mode code to a side length: 3 gives 4, 4 gives 6, and any other value,
        // including no stored mode, gives 4. The size-selection handler stores 3 for a 4x4 choice
        // and 4 for any other, so the mapping round-trips.
        int gameMode = SharedPreferencesUtil.getInstance(this).getGameMode(GAME_TYPE_KSPP);
        switch (gameMode) {
            case 3:
                return 4;
            case 4:
                return 6;
        }
        return 4;
    }

    /**
     * 扣除体力
     */
    private void cutLife(){
        // Spends one round; VIP users spend nothing. New-player rounds are used first: while their
        // spent count is below mIntTLNumZS_kspp that count grows, otherwise the base spent count
        // grows. For non-VIP users the current time is then saved, and hasTili measures the reset
        // gap from it.
        if (UserAccountUtil.canUseVip(this)) {
            //会员则不进行体力的扣除
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        //处理新手体力问题
        if (SharedPreferencesUtil.getInstance(this).getSpendNewPersonTiLiCntByUser(4) < mIntTLNumZS_kspp) {
            //新手体力没用完
            SharedPreferencesUtil.getInstance(this).setSpendNewPersonTiLiCntByUser(4, SharedPreferencesUtil.getInstance(this).getSpendNewPersonTiLiCntByUser(4) + 1);
        }else{
            SharedPreferencesUtil.getInstance(this).setSpendTiLiCntByUser(4, SharedPreferencesUtil.getInstance(this).getSpendTiLiCntByUser(4) + 1);
        }
        SharedPreferencesUtil.getInstance(this).setShowFinishPageTimeByUser(4, currentTimeMillis);
    }

    /**
     * 判断是否还有体力
     */
    private boolean hasTili() {
        // Returns true for VIP users. Otherwise, when at least mIntTLResetDay_kspp days have
        // passed since cutLife last saved its time, the base spent count is set to 0; the
        // new-player count is not reset here. Example with base 4 and extra 2: 3 base plus 2 extra
        // spent is 5, which is below 6, so a round remains; at 4 plus 2 the result is false.
        if (UserAccountUtil.canUseVip(this)) {
            return true;
        }
        long currentTimeMillis = System.currentTimeMillis();
        int calendarDiffer = CalendarUtil.getDayDiffer(SharedPreferencesUtil.getInstance(this).getShowFinishPageTimeByUser(4), currentTimeMillis);
        if (calendarDiffer >= mIntTLResetDay_kspp) {
            //重置
            SharedPreferencesUtil.getInstance(this).setSpendTiLiCntByUser(4, 0);
        }
        int spendTiLiCntByUser = SharedPreferencesUtil.getInstance(this).getSpendTiLiCntByUser(4);
        int spendNewPersonTiLiCntByUser = SharedPreferencesUtil.getInstance(this).getSpendNewPersonTiLiCntByUser(4);
        // A base allowance of 0 or less removes the limit, even when extra rounds are set.
        if (mIntTLNum_kspp > 0) {
            return spendTiLiCntByUser + spendNewPersonTiLiCntByUser < (mIntTLNum_kspp + mIntTLNumZS_kspp);
        } else {
            //基础体力不大于0，则不限制
            return true;
        }
    }

    /**
     * Dispatches every button on the page; grid tiles get their own listeners in createGrids.
     */
    @Override
    public void onClick(View view) {
        // Clicks that mAntiShake.check flags are dropped before any branch runs.
        if (mAntiShake.check(view)) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.fl_select_grid:
                if (!mBooleanCanGameClick) {
                    return;
                }
                mBooleanCanGameClick = false;
                // The popup is built once and reused. Its callback receives the chosen side
                // length, or -1 when the choice is cancelled.
                if (mSelectKsppPop == null) {
                    mSelectKsppPop = new SelectKsppPop(this, mFrameSelectGrids, new SelectKsppPop.PopWindowOnClickListener() {
                        // Choosing a new size starts a new round directly: the callback checks the
                        // allowance, spends a round, stores the mode and rebuilds the board.
                        // Choosing the current size leaves the board unchanged.
                        @Override
                        public void onClick(int levelMode) {
                            //点击了某个方块模式
                            if (levelMode == -1) {
                                //取消
                                mImageSelectIcon.setImageResource(R.mipmap.play_btn_down);
                                return;
                            } else if (mIntLevelMode == levelMode) {
                                //相同，则直接返回就好
                                return;
                            }
                            // The ad is hidden before either branch, because both replace the page
                            // content behind it.
                            hideXXLAd();
                            // With no rounds left, the start page comes back showing its
                            // no-allowance block instead of the start button, and the board stays
                            // as it was behind it.
                            if (!hasTili()) {
                                //没有体力
                                mFrameSelectGrids.setVisibility(View.GONE);
                                mTextTitle.setVisibility(View.VISIBLE);
                                mLinearStartPage.setVisibility(View.VISIBLE);

                                mTextStartPageStart.setVisibility(View.GONE);
                                mLinearStartPageNotili.setVisibility(View.VISIBLE);

                                Animation mainInAnimation = AnimationUtils.loadAnimation(GameKsppActivity.this, R.anim.main_in);
                                mainInAnimation.setAnimationListener(new Animation.AnimationListener() {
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
                                mLinearStartPage.startAnimation(mainInAnimation);
                                return;
                            }
                            // The lock is checked only after the allowance test, so an
                            // out-of-rounds choice still brings the start page back.
                            if (!mBooleanCanGameClick) {
                                return;
                            }
                            mBooleanCanGameClick = false;
                            //有体力
                            //扣除体力
                            cutLife();

                            // Stored codes are 3 for a 4x4 board and 4 for any other size;
                            // getLevelMode reads them back as 4 and 6.
                            if (levelMode == 4) {
                                //记录缓存
                                SharedPreferencesUtil.getInstance(GameKsppActivity.this).setGameMode(GAME_TYPE_KSPP, 3);
                            } else {
                                //记录缓存
                                SharedPreferencesUtil.getInstance(GameKsppActivity.this).setGameMode(GAME_TYPE_KSPP, 4);
                            }
                            mIntLevelMode = levelMode;
                            createGrids(mIntLevelMode);
                            mTextSelectNumOneLine.setText(levelMode + " x " + levelMode);

                            mBooleanCanGameClick = true;
                        }
                    });
                }
                // The icon switches to its open state while the popup is shown; only the cancel
                // path in the callback sets it back.
                mImageSelectIcon.setImageResource(R.mipmap.play_btn_up);
                mSelectKsppPop.showPop();
                // The lock is released right after showPop, so the popup callback, which takes the
                // lock again, can run when a size is chosen.
                mBooleanCanGameClick = true;
                break;
            case R.id.tv_start_page_start:
                if (!mBooleanCanGameClick) {
                    return;
                }
                // Starting spends a round and builds the board before the start page fades out, so
                // the board is already in place underneath. Clicks resume only when the fade ends.
                mBooleanCanGameClick = false;
                hideXXLAd();
                cutLife();
                createGrids(mIntLevelMode);
                Animation splashOutAnimation = AnimationUtils.loadAnimation(GameKsppActivity.this, R.anim.splash_out);
                splashOutAnimation.setAnimationListener(new Animation.AnimationListener() {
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
                mLinearStartPage.startAnimation(splashOutAnimation);
                break;
            case R.id.fl_startpage_more_chance:
                if (!mBooleanCanGameClick) {
                    return;
                }
                mBooleanCanGameClick = false;
                // On success the base spent count is set to zero, which gives back the full base
                // allowance but leaves new-player usage untouched. The start button then replaces
                // the no-allowance block.
                AdPlayUtil.getInstance(this).playJlAd(this, new AdPlayUtil.AdPlayStatus() {
                    @Override
                    public void playSuccess(AdSuccessBean adBean) {
                        SharedPreferencesUtil.getInstance(GameKsppActivity.this).setSpendTiLiCntByUser(GAME_TYPE_KSPP, 0);
                        mLinearStartPageNotili.setVisibility(View.GONE);
                        mTextStartPageStart.setVisibility(View.VISIBLE);
                        mBooleanCanGameClick = true;
                        if (adBean != null) {
                            String adCodeId = adBean.getCodeid();
                            String adShowType = adBean.getType();
                            int clickCnt = adBean.getClickCnt();
                            // The ad result is reported under the action name more_chance only
                            // when a result bean is present.
                            GameActionUpLoadUtil.submitAdAction(GameKsppActivity.this, "more_chance", adShowType, adCodeId, clickCnt);
                        }
                    }

                    @Override
                    public void playFailed(AdErrorBean errorBean) {
                        // The lock is released on failure too; a toast appears for any error code
                        // other than -1.
                        mBooleanCanGameClick = true;
                        if (errorBean != null) {
                            if (errorBean.getErrorCode() != -1) {
                                ToastUtils.showShortToast("广告加载失败");
                            }
                        }
                    }

                    @Override
                    public void playShow(AdShowBean adBean) {

                    }
                });
                break;
            case R.id.ll_startpage_czvip:
                if (!mBooleanCanGameClick) {
                    return;
                }
                mBooleanCanGameClick = false;
                // The runnable is only stored here; the start-page switch happens later, when
                // onActivityResult sees a successful payment.
                mRunnableAfterCzVIP = new Runnable() {
                    @Override
                    public void run() {
                        mLinearStartPageNotili.setVisibility(View.GONE);
                        mTextStartPageStart.setVisibility(View.VISIBLE);
                    }
                };
                ClickBean clickBean = new ClickBean();
                clickBean.setMethod("czVip");
                ClickUtil.click(this, clickBean);
                // The lock is released straight after the click; the page change waits for
                // onActivityResult.
                mBooleanCanGameClick = true;
                break;
            case R.id.tv_start_again_passlevel:
                // This button ignores mBooleanCanGameClick and instead turns off its own
                // clickability. passLevel, the ad success path and the czVip runnable turn it back
                // on.
                mTextStartAgainPassLevel.setClickable(false);
                Animation splashAnimation = AnimationUtils.loadAnimation(this, R.anim.splash_out);
                splashAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Spending a round, rebuilding the board and hiding the pass page all wait
                        // for the fade to end. The mode is read again from storage, so a size
                        // picked earlier in the popup carries over.
                        hideXXLAd();
                        cutLife();
                        mIntLevelMode = getLevelMode();
                        createGrids(mIntLevelMode);
                        mLinearPassLevel.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                mLinearPassLevel.startAnimation(splashAnimation);
                break;
            case R.id.fl_finish_page_more_chance:
                if (!mBooleanCanGameClick) {
                    return;
                }
                mBooleanCanGameClick = false;
                // Same ad flow as on the start page, but on success the restart button on the pass
                // page is shown again and made clickable.
                AdPlayUtil.getInstance(this).playJlAd(this, new AdPlayUtil.AdPlayStatus() {
                    @Override
                    public void playSuccess(AdSuccessBean adBean) {
                        mBooleanCanGameClick = true;
                        //广告播放完成后的事件
                        //重置已消耗体力
                        SharedPreferencesUtil.getInstance(GameKsppActivity.this).setSpendTiLiCntByUser(GAME_TYPE_KSPP, 0);
                        //继续创建
                        mTextStartAgainPassLevel.setClickable(true);
                        mTextStartAgainPassLevel.setVisibility(View.VISIBLE);
                        mFramePassLevelNoTili.setVisibility(View.GONE);
                        if (adBean != null) {
                            String adCodeId = adBean.getCodeid();
                            String adShowType = adBean.getType();
                            int clickCnt = adBean.getClickCnt();
                            GameActionUpLoadUtil.submitAdAction(GameKsppActivity.this, "more_chance", adShowType, adCodeId, clickCnt);
                        }
                    }

                    @Override
                    public void playFailed(AdErrorBean errorBean) {
                        mBooleanCanGameClick = true;
                        if (errorBean != null) {
                            if (errorBean.getErrorCode() != -1) {
                                ToastUtils.showShortToast("广告加载失败");
                            }
                        }
                    }

                    @Override
                    public void playShow(AdShowBean adBean) {

                    }
                });
                break;
            case R.id.ll_finish_page_czvip:
                if (!mBooleanCanGameClick) {
                    return;
                }
                mBooleanCanGameClick = false;
                // Stored for onActivityResult; after a successful payment it restores the
                // pass-page restart button.
                mRunnableAfterCzVIP = new Runnable() {
                    @Override
                    public void run() {
                        mTextStartAgainPassLevel.setClickable(true);
                        mTextStartAgainPassLevel.setVisibility(View.VISIBLE);
                        mFramePassLevelNoTili.setVisibility(View.GONE);
                    }
                };
                ClickBean clickBean1 = new ClickBean();
                clickBean1.setMethod("czVip");
                ClickUtil.click(this, clickBean1);
                mBooleanCanGameClick = true;
                break;
        }
    }

    /**
     * 创建游戏对应的方块
     *
     * @param gridNum 每行方块数量
     */
    private void createGrids(int gridNum) {
        // Only side lengths 4 and 6 are built; any other value returns before the board, steps or
        // visibility are touched.
        if (gridNum != 4 && gridNum != 6) {
            return;
        }
        // Board padding is 50 dp on each side for 4x4 and 25 dp for 6x6, with 6 dp gaps between
        // tiles.
        int padding = ScreenUtils.dp2px(this, 50);
        if (gridNum == 6) {
            padding = ScreenUtils.dp2px(this, 25);
        }
        int gridsJianju = ScreenUtils.dp2px(this, 6);
        // Tile size fills the width left after padding and gaps. Example at 1080 px wide and 3 px
        // per dp, 4x4: (1080 - 300 - 3 x 18) / 4 = 726 / 4 = 181 px; 6x6: (1080 - 150 - 5 x 18) /
        // 6 = 140 px. Integer division can leave a few pixels unused on the right.
        int oneGridSize = ((mIntScreenSize - (padding * 2)) - gridsJianju * (gridNum - 1)) / gridNum;
        mFrameQiPan.removeAllViews();
        mTextGameSteps.setText("0");
        mIntSteps = 0;
        mFrameSelectGrids.setVisibility(View.VISIBLE);
        mTextTitle.setVisibility(View.GONE);

        LinearLayout.LayoutParams qipanParams = (LinearLayout.LayoutParams) mFrameQiPan.getLayoutParams();
        // Board height is the side length times the tile size plus the gaps, for example 4 x 181 +
        // 3 x 18 = 778 px. It is set before layout, so the game page is measured with the final
        // board size.
        qipanParams.height = gridNum * oneGridSize + gridsJianju * (gridNum - 1);
        mFrameQiPan.setLayoutParams(qipanParams);

        ViewTreeObserver observer = mLinearGamePage.getViewTreeObserver();
        // The ad is sized after the next layout pass because the game page's measured height is
        // needed. The listener removes itself, so it runs once per createGrids call.
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mLinearGamePage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                //创建小型横幅
                int adWidth = mIntScreenSize - ScreenUtils.dp2px(GameKsppActivity.this, 24);
                mIntXxlWidthDp = ScreenUtils.px2dp(GameKsppActivity.this, adWidth);
                // The default ad height keeps a 375:211 ratio to its width; for example, 1008 px
                // wide gives 1008 x 211 / 375 = 567 px.
                int adHeight = adWidth * 211 / 375;
                //计算高度够不够
                int yushuHeight = mLinearGamePage.getHeight() - ScreenUtils.dp2px(GameKsppActivity.this, 60);
                int needHeight = gridNum * oneGridSize + gridsJianju * (gridNum - 1);
                int leftHeight = yushuHeight - needHeight;
                if (leftHeight < adHeight + ScreenUtils.dp2px(GameKsppActivity.this, 12)) {
                    adHeight = leftHeight - ScreenUtils.dp2px(GameKsppActivity.this, 12);
                }

                FrameLayout.LayoutParams adLayoutParams = (FrameLayout.LayoutParams) mFrameXxl.getLayoutParams();
                adLayoutParams.height = adHeight;
                mFrameXxl.setLayoutParams(adLayoutParams);
                mIntXxlHeightDp = ScreenUtils.px2dp(GameKsppActivity.this, adHeight);
                loadXxlAd();
            }
        });
        int allGridNum = gridNum * gridNum;
        List<Integer> currentLevelGridRes = new ArrayList<>();
        //先打乱顺序
        Collections.shuffle(mListAllImgRes);
        for (int i = 0; i < allGridNum / 2; i++) {
            currentLevelGridRes.add(mListAllImgRes.get(i));
        }
        // Adding the list to itself doubles it, because ArrayList.addAll copies its argument to an
        // array first, so each image appears exactly twice. The second shuffle scatters the pairs
        // over the board.
        currentLevelGridRes.addAll(currentLevelGridRes);
        //再打乱顺序
        Collections.shuffle(currentLevelGridRes);
        // Both round lists are cleared before any tiles are added, so no tile or open pick from an
        // earlier round remains.
        mListCurrentLevelGrids.clear();
        mListCheck.clear();
        for (int i = 0; i < allGridNum; i++) {
            Grid grid;
            // Pool entries are reused by index. A new entry gets an ImageView holding the tile
            // image and a plain cover View added after it, so the cover is drawn on top. Flipping
            // rotates the cover out and the image in.
            if (mListAllRecyclerGrids.size() > i) {
                grid = mListAllRecyclerGrids.get(i);
            } else {
                grid = new Grid();
                grid.flGrid = new FrameLayout(this);
                ImageView imageView = new ImageView(this);
                imageView.setId(R.id.iv_grid_id);
                GradientDrawable drawable = (GradientDrawable) getResources().getDrawable(R.drawable.bg_game_grid);
                // The gradient radius scales with tile size, for example 181 x 4 / 65 = 11 px.
                drawable.setGradientRadius(oneGridSize * 4 / 65);
                drawable.setColor(Color.parseColor("#05a1ff"));
                imageView.setBackground(drawable);
                FrameLayout.LayoutParams imageViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                grid.flGrid.addView(imageView, imageViewLayoutParams);

                View view = new View(this);
                view.setId(R.id.view_grid_bg);
                GradientDrawable bgDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.bg_game_grid);
                bgDrawable.setGradientRadius(oneGridSize * 4 / 65);
                bgDrawable.setColor(Color.parseColor("#e5f2ff"));
                view.setBackground(bgDrawable);
                FrameLayout.LayoutParams viewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                grid.flGrid.addView(view, viewLayoutParams);
                mListAllRecyclerGrids.add(grid);
            }
            //移除孩子
            ViewGroup viewParent = (ViewGroup) grid.flGrid.getParent();
            if (viewParent != null) {
                viewParent.removeView(grid.flGrid);
            }

            //重置参数信息
            grid.res = currentLevelGridRes.get(i);
            // Every rotation, fade and scale property is reset, because a reused tile may have
            // been left rotated, faded or shrunk by the previous round's animations.
            grid.status = Grid.STATUS_CLOSE;
            grid.flGrid.setScaleX(1);
            grid.flGrid.setScaleY(1);
            grid.flGrid.setAlpha(1f);

            View bgView = grid.flGrid.findViewById(R.id.view_grid_bg);
            bgView.setRotationY(0);
            bgView.setAlpha(1f);
            bgView.setScaleX(1f);
            bgView.setScaleY(1f);

            ImageView imageView = grid.flGrid.findViewById(R.id.iv_grid_id);
            imageView.setImageResource(grid.res);
            imageView.setRotationY(0);
            imageView.setAlpha(1f);
            imageView.setScaleX(1f);
            imageView.setScaleY(1f);

            // Index i is placed row by row: row i / side, column i % side. For example, i = 5 on a
            // 4x4 board is row 1, column 1, with a left margin of 50 dp plus one tile and one gap.
            int linePosition = i / gridNum;
            int columnPosition = i % gridNum;
            FrameLayout.LayoutParams gridLayoutParams = new FrameLayout.LayoutParams(oneGridSize, oneGridSize);
            gridLayoutParams.leftMargin = padding + columnPosition * (oneGridSize + gridsJianju);
            gridLayoutParams.topMargin = linePosition * (oneGridSize + gridsJianju);
            mFrameQiPan.addView(grid.flGrid, gridLayoutParams);

            // Each round sets a new listener, replacing the one a reused tile had before.
            grid.flGrid.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only a closed tile reacts, and only while the lock is free; the step count
                    // goes up before the flip starts.
                    if (grid.status != Grid.STATUS_CLOSE) {
                        //不是初始状态，点击无效
                        return;
                    }
                    if (!mBooleanCanGameClick) {
                        return;
                    }
                    mBooleanCanGameClick = false;
                    mIntSteps++;
                    mTextGameSteps.setText(mIntSteps + "");
                    rotationShowGrid(grid.flGrid, new IOnSuccess() {
                        @Override
                        public void onSuccess() {
                            // After the flip the tile is marked open and joins mListCheck. With
                            // one entry, the lock is released for the second pick; with two, the
                            // pair is compared by image resource.
                            grid.status = Grid.STATUS_OPEN;
                            if (mListCheck == null) {
                                mBooleanCanGameClick = true;
                                return;
                            }
                            mListCheck.add(grid);
                            if (mListCheck.size() < 2) {
                                mBooleanCanGameClick = true;
                                return;
                            }
                            if (mListCheck.size() == 2) {
                                if (mListCheck.get(0).res == mListCheck.get(1).res) {
                                    //翻动结果一样
                                    scaleHideGrid(mListCheck.get(0).flGrid, mListCheck.get(1).flGrid, new IOnSuccess() {
                                        @Override
                                        public void onSuccess() {
                                            mListCheck.get(0).status = Grid.STATUS_CLEAR;
                                            mListCheck.get(1).status = Grid.STATUS_CLEAR;
                                            mListCheck.clear();
                                            boolean canPassLevel = true;
                                            for (Grid grid : mListCurrentLevelGrids) {
                                                if (grid.status != Grid.STATUS_CLEAR) {
                                                    canPassLevel = false;
                                                    break;
                                                }
                                            }
                                            if (!canPassLevel) {
                                                mBooleanCanGameClick = true;
                                                return;
                                            }
                                            //可以过关了~
                                            passLevel();
                                        }
                                    });

                                } else {
                                    //翻动结果不一样
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            rotationHideGrid(mListCheck.get(0).flGrid, mListCheck.get(1).flGrid, new IOnSuccess() {
                                                @Override
                                                public void onSuccess() {
                                                    mListCheck.get(0).status = Grid.STATUS_CLOSE;
                                                    mListCheck.get(1).status = Grid.STATUS_CLOSE;
                                                    mListCheck.clear();
                                                    mBooleanCanGameClick = true;
                                                }
                                            });
                                        }
                                    }, 500);
                                }
                            } else {
                                // With more than two open entries, each one is marked closed and
                                // its view transforms are reset at once, without animation.
                                for (Grid oldGrid : mListCheck) {
                                    oldGrid.status = Grid.STATUS_CLOSE;
                                    oldGrid.flGrid.setScaleX(1f);
                                    oldGrid.flGrid.setScaleY(1f);
                                    oldGrid.flGrid.setAlpha(1f);
                                    View bgView = oldGrid.flGrid.findViewById(R.id.view_grid_bg);
                                    bgView.setRotationY(0);
                                    bgView.setAlpha(1f);
                                    bgView.setScaleX(1f);
                                    bgView.setScaleY(1f);

                                    ImageView imageView = oldGrid.flGrid.findViewById(R.id.iv_grid_id);
                                    imageView.setRotationY(0);
                                    imageView.setAlpha(1f);
                                    imageView.setScaleX(1f);
                                    imageView.setScaleY(1f);
                                }
                                mBooleanCanGameClick = true;
                            }
                        }
                    });
                }
            });
            mListCurrentLevelGrids.add(grid);
        }
    }

    /**
     * 过关
     */
    private void passLevel() {
        //记录当前难度的通关次数
        SharedPreferencesUtil.getInstance(this).setPassLevelCnt("kspp", mIntLevelMode + "", SharedPreferencesUtil.getInstance(this).getPassLevelCnt("kspp", mIntLevelMode + "") + 1);
        // The stored pass count for the "kspp" key and the current side length has just gone up by
        // one. The ad and the selector are hidden and the pass page is shown, and hasTili chooses
        // between the restart button and the no-allowance block.
        hideXXLAd();
        mFrameSelectGrids.setVisibility(View.GONE);
        mLinearPassLevel.setVisibility(View.VISIBLE);
        if (hasTili()) {
            mTextStartAgainPassLevel.setVisibility(View.VISIBLE);
            mTextStartAgainPassLevel.setClickable(true);
            mFramePassLevelNoTili.setVisibility(View.GONE);
            // Sizing waits for the layout listener and then a post on the button, and takes the
            // pass page height minus the button's bottom as the space for the ad. If that is less
            // than the ratio height plus 12 dp, the ad is reduced to the space minus 12 dp.
            ViewTreeObserver observer = mLinearPassLevel.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mLinearPassLevel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    mTextStartAgainPassLevel.post(new Runnable() {
                        @Override
                        public void run() {
                            //创建小型横幅
                            int adWidth = mIntScreenSize - ScreenUtils.dp2px(GameKsppActivity.this, 24);
                            mIntXxlWidthDp = ScreenUtils.px2dp(GameKsppActivity.this, adWidth);
                            int adHeight = adWidth * 211 / 375;
                            //计算高度够不够
                            //TextStartAgain跟屏幕底部还有多少空余的高度
                            int yushuHeight = mLinearPassLevel.getHeight() - mTextStartAgainPassLevel.getBottom();
                            if (yushuHeight < adHeight + ScreenUtils.dp2px(GameKsppActivity.this, 12)) {
                                //不够用，调整广告高度,上下的间距有12掉
                                adHeight = yushuHeight - ScreenUtils.dp2px(GameKsppActivity.this, 12);
                            }
                            FrameLayout.LayoutParams adLayoutParams = (FrameLayout.LayoutParams) mFrameXxl.getLayoutParams();
                            adLayoutParams.height = adHeight;
                            mFrameXxl.setLayoutParams(adLayoutParams);
                            mIntXxlHeightDp = ScreenUtils.px2dp(GameKsppActivity.this, adHeight);
                            loadXxlAd();
                        }
                    });
                }
            });
        } else {
            mTextStartAgainPassLevel.setVisibility(View.GONE);
            mTextStartAgainPassLevel.setClickable(false);
            mFramePassLevelNoTili.setVisibility(View.VISIBLE);

            // Same sizing as the branch above, but the space starts at the no-allowance block's
            // top, and a further 93 dp is taken off before the 12 dp margin is compared.
            ViewTreeObserver observer = mLinearPassLevel.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mLinearPassLevel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    mFramePassLevelNoTili.post(new Runnable() {
                        @Override
                        public void run() {
                            //创建小型横幅
                            int adWidth = mIntScreenSize - ScreenUtils.dp2px(GameKsppActivity.this, 24);
                            mIntXxlWidthDp = ScreenUtils.px2dp(GameKsppActivity.this, adWidth);
                            int adHeight = adWidth * 211 / 375;
                            //计算高度够不够
                            //FramePassLevel的top到视图底部还有多少空余的高度
                            int yushuHeight = (mLinearPassLevel.getHeight() - mFramePassLevelNoTili.getTop()) - ScreenUtils.dp2px(GameKsppActivity.this, 93);
                            if (yushuHeight < adHeight + ScreenUtils.dp2px(GameKsppActivity.this, 12)) {
                                //不够用，调整广告高度,上下的间距有12掉
                                adHeight = yushuHeight - ScreenUtils.dp2px(GameKsppActivity.this, 12);
                            }
                            FrameLayout.LayoutParams adLayoutParams = (FrameLayout.LayoutParams) mFrameXxl.getLayoutParams();
                            adLayoutParams.height = adHeight;
                            mFrameXxl.setLayoutParams(adLayoutParams);
                            mIntXxlHeightDp = ScreenUtils.px2dp(GameKsppActivity.this, adHeight);
                            loadXxlAd();
                        }
                    });
                }
            });
        }
        // A stored best of 0 counts as no record, and a lower step count replaces the stored one.
        // For example, with 30 stored and 24 this round, 24 is saved.
        mTextPassLevelSteps.setText(mIntSteps + "");
        //判断历史最佳记录
        long bestSteps = SharedPreferencesUtil.getInstance(GameKsppActivity.this).getBestLevelTimeByUser(GAME_TYPE_KSPP, mIntLevelMode + "");
        if (bestSteps == 0 || bestSteps > mIntSteps) {
            //存入最佳记录
            SharedPreferencesUtil.getInstance(GameKsppActivity.this).setBestLevelTimeByUser(GAME_TYPE_KSPP, mIntLevelMode + "", mIntSteps);
        }
        Animation mainInAnimation = AnimationUtils.loadAnimation(GameKsppActivity.this, R.anim.main_in);
        mainInAnimation.setAnimationListener(new Animation.AnimationListener() {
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
        mLinearPassLevel.startAnimation(mainInAnimation);
        // The lock is released at once; every tile is now cleared, so board taps do nothing until
        // a new round starts.
        mBooleanCanGameClick = true;
    }

    /**
     * 缩放隐藏两个格子
     */
    private void scaleHideGrid(FrameLayout flGrid1, FrameLayout flGrid2, IOnSuccess successFlip) {
        // Does nothing, and so never calls successFlip, when a tile or animator is missing. Both
        // sets are cancelled and stripped of their previous listeners before being retargeted,
        // otherwise an old callback would fire again. The callback is attached to the second set
        // only.
        if (flGrid1 == null || flGrid2 == null ||
                mAnimationGridHide1 == null || mAnimationGridHide2 == null) {
            return;
        }
        mAnimationGridHide1.cancel();
        mAnimationGridHide1.removeAllListeners();
        mAnimationGridHide2.cancel();
        mAnimationGridHide2.removeAllListeners();

        mAnimationGridHide1.setTarget(flGrid1);
        mAnimationGridHide1.start();

        mAnimationGridHide2.setTarget(flGrid2);
        mAnimationGridHide2.start();

        mAnimationGridHide2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (successFlip != null) {
                    successFlip.onSuccess();
                }
            }
        });
    }

    /**
     * 翻转隐藏两个格子
     */
    private void rotationHideGrid(FrameLayout flGrid1, FrameLayout flGrid2, IOnSuccess successFlip) {
        // For each tile, the RightIn set animates the cover view and the LeftOut set animates the
        // image, turning the tile face down again. successFlip follows the end of the second
        // tile's RightIn set, and nothing runs if any view or set is missing.
        if (flGrid1 == null || flGrid2 == null ||
                mAnimationLeftOut1 == null || mAnimationRightIn1 == null ||
                mAnimationLeftOut2 == null || mAnimationRightIn2 == null) {
            return;
        }
        mAnimationLeftOut1.cancel();
        mAnimationLeftOut1.removeAllListeners();

        mAnimationRightIn1.cancel();
        mAnimationRightIn1.removeAllListeners();

        mAnimationLeftOut2.cancel();
        mAnimationLeftOut2.removeAllListeners();

        mAnimationRightIn2.cancel();
        mAnimationRightIn2.removeAllListeners();

        ImageView imageView = flGrid1.findViewById(R.id.iv_grid_id);
        View view = flGrid1.findViewById(R.id.view_grid_bg);
        mAnimationRightIn1.setTarget(view);
        mAnimationLeftOut1.setTarget(imageView);
        mAnimationRightIn1.start();
        mAnimationLeftOut1.start();

        ImageView imageView1 = flGrid2.findViewById(R.id.iv_grid_id);
        View view1 = flGrid2.findViewById(R.id.view_grid_bg);
        mAnimationRightIn2.setTarget(view1);
        mAnimationLeftOut2.setTarget(imageView1);
        mAnimationRightIn2.start();
        mAnimationLeftOut2.start();

        mAnimationRightIn2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (successFlip != null) {
                    successFlip.onSuccess();
                }
            }
        });
    }

    /**
     * 翻转显示格子
     *
     * @param frameLayout 要翻开的格子
     */
    private void rotationShowGrid(FrameLayout frameLayout, IOnSuccess successFlip) {
        // Opens one tile, the reverse of rotationHideGrid: RightOut moves the cover view away and
        // LeftIn brings the image forward, and successFlip runs when LeftIn ends. Listeners are
        // removed first because every tap reuses these same two sets.
        if (frameLayout == null || mAnimationRightOut == null || mAnimationLeftIn == null) {
            return;
        }
        mAnimationRightOut.cancel();
        mAnimationRightOut.removeAllListeners();
        mAnimationLeftIn.cancel();
        mAnimationLeftIn.removeAllListeners();

        ImageView imageView = frameLayout.findViewById(R.id.iv_grid_id);
        View view = frameLayout.findViewById(R.id.view_grid_bg);
        mAnimationRightOut.setTarget(view);
        mAnimationLeftIn.setTarget(imageView);
        mAnimationRightOut.start();
        mAnimationLeftIn.start();
        mAnimationLeftIn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (successFlip != null) {
                    successFlip.onSuccess();
                }
            }
        });
    }

    /**
     * 游戏方块
     */
    class Grid {
        /**
         * Tile states: CLOSE is face down and tappable, OPEN is face up and waiting for its
         * partner, and CLEAR is matched and removed. flGrid is the reusable container and res is
         * the drawable id shown when open; two tiles match when their res values are equal.
         */
        public static final int STATUS_CLOSE = 0;
        public static final int STATUS_OPEN = 1;
        public static final int STATUS_CLEAR = 2;
        private FrameLayout flGrid;
        private int res;
        private int status;
    }

    /**
     * Besides closing, hides the ad and drops pending Handler posts, so a scheduled close of a
     * mismatched pair does not run after finish.
     */
    @Override
    public void finish() {
        super.finish();
        hideXXLAd();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Loads the eight animator sets and refills the image list; initView calls it once before any
     * board exists.
     */
    @SuppressLint("ResourceType")
    private void initRes() {
        if (mListAllImgRes == null) {
            mListAllImgRes = new ArrayList<>();
        }
        mAnimationRightOut = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.anim.ani_right_out);
        mAnimationLeftIn = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.anim.ani_left_in);
        mAnimationLeftOut1 = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.anim.ani_left_out);
        mAnimationRightIn1 = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.anim.ani_right_in);
        mAnimationLeftOut2 = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.anim.ani_left_out);
        mAnimationRightIn2 = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.anim.ani_right_in);
        mAnimationGridHide1 = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.anim.ani_grid_hide);
        mAnimationGridHide2 = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.anim.ani_grid_hide);

        //这里有30个图片
        mListAllImgRes.clear();
        mListAllImgRes.add(R.mipmap.wtb1);
        mListAllImgRes.add(R.mipmap.wtb2);
        mListAllImgRes.add(R.mipmap.wtb3);
        mListAllImgRes.add(R.mipmap.wtb4);
        mListAllImgRes.add(R.mipmap.wtb5);
        mListAllImgRes.add(R.mipmap.wtb6);
        mListAllImgRes.add(R.mipmap.wtb7);
        mListAllImgRes.add(R.mipmap.wtb8);
        mListAllImgRes.add(R.mipmap.wtb9);
        mListAllImgRes.add(R.mipmap.wtb10);
        mListAllImgRes.add(R.mipmap.wtb11);
        mListAllImgRes.add(R.mipmap.wtb12);
        mListAllImgRes.add(R.mipmap.wtb13);
        mListAllImgRes.add(R.mipmap.wtb14);
        mListAllImgRes.add(R.mipmap.wtb15);
        mListAllImgRes.add(R.mipmap.wtb16);
        mListAllImgRes.add(R.mipmap.wtb17);
        mListAllImgRes.add(R.mipmap.wtb18);
        mListAllImgRes.add(R.mipmap.wtb19);
        mListAllImgRes.add(R.mipmap.wtb20);
        mListAllImgRes.add(R.mipmap.wtb21);
        mListAllImgRes.add(R.mipmap.wtb22);
        mListAllImgRes.add(R.mipmap.wtb23);
        mListAllImgRes.add(R.mipmap.wtb24);
        mListAllImgRes.add(R.mipmap.wtb25);
        mListAllImgRes.add(R.mipmap.wtb26);
        mListAllImgRes.add(R.mipmap.wtb27);
        mListAllImgRes.add(R.mipmap.wtb28);
        mListAllImgRes.add(R.mipmap.wtb29);
        mListAllImgRes.add(R.mipmap.wtb30);
    }

    /**
     * 加载小型横幅
     */
    private void loadXxlAd() {
        // VIP users get no ad, and any ad already shown is hidden. A frame that already has a
        // child is left alone. No request is made unless both dp sizes are positive, which the
        // shrink step in createGrids or passLevel can prevent.
        if (UserAccountUtil.canUseVip(this)) {
            hideXXLAd();
            return;
        }
        if (mFrameXxl.getChildCount() > 0) {
            return;
        }
        if (mIntXxlHeightDp > 0 && mIntXxlWidthDp > 0) {
            AdPlayUtil.getInstance(this).showXxlAd(this, mFrameXxl, mIntXxlWidthDp, mIntXxlHeightDp, new AdPlayUtil.AdPlayStatus() {
                @Override
                public void playSuccess(AdSuccessBean adBean) {

                }

                @Override
                public void playFailed(AdErrorBean errorBean) {

                }

                @Override
                public void playShow(AdShowBean adBean) {
                    //广告展示后的动作
                    if (adBean != null) {
                        String adCodeId = adBean.getCodeid();
                        // Each shown ad is reported as action xxl with its code id; success and
                        // failure callbacks are ignored.
                        GameActionUpLoadUtil.submitAdAction(GameKsppActivity.this, "xxl", "type_csj_xxl", adCodeId, 0);
                    }
                }
            });
        }
    }

    /**
     * 隐藏小型横幅
     */
    private void hideXXLAd() {
        // Exceptions from hiding are caught and printed, so callers such as finish and the click
        // handlers carry on regardless.
        try {
            AdPlayUtil.getInstance(GameKsppActivity.this).hideXXLAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The stored czVip runnable runs only for request code 1 with RESULT_OK, non-null data and a
     * true paysuccess extra. It is cleared afterwards, so it runs at most once.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (1 == requestCode && RESULT_OK == resultCode) {
            boolean paySuccess = data.getBooleanExtra("paysuccess", false);
            if (paySuccess) {
                if (mRunnableAfterCzVIP != null) {
                    mRunnableAfterCzVIP.run();
                    mRunnableAfterCzVIP = null;
                }
            }
        }
    }
}
