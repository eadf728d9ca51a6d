/*
 * Shows the splash layout and plays a full-screen splash ad through AdPlayUtil inside the
 * container. On success it reports the ad's type, code id and click count under the tag "kp2". On
 * success or failure it fades the splash layout out and closes the activity once the animation
 * ends. finish is overridden to suppress the system exit transition.
 */
package com.lz.localgamejylxly.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lz.localgamejylxly.R;
import com.lz.localgamejylxly.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.localgamejylxly.utils.ScreenUtils;
import com.lz.localgamejylxly.utils.StatusBarUtil.StatusBarUtils;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;

public class SplashActivity extends BaseActivity {

    private FrameLayout mFrameLayoutSplashAdContainer;
    private LinearLayout mLinearSplash;
    private int mIntScreenWidth;
    private int mIntKpAdHeight;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);

        mIntScreenWidth = ScreenUtils.getScreenWidth(this);
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        // The ad height is the screen height plus the status bar height, so the ad also fills the
        // area under the translucent status bar.
        mIntKpAdHeight = ScreenUtils.getScreenHeight(this) +statusBarHeight;
        mFrameLayoutSplashAdContainer = (FrameLayout) findViewById(R.id.splash_container);
        mLinearSplash = (LinearLayout) findViewById(R.id.ll_splashad);
        AdPlayUtil.getInstance(this).playKpAd(this, mFrameLayoutSplashAdContainer, mIntScreenWidth, mIntKpAdHeight,
                new AdPlayUtil.AdPlayStatus() {
            @Override
            public void playSuccess(AdSuccessBean adSuccessBean) {
                // Hiding starts before the upload and whether or not the success bean is null. A
                // null bean only skips the report.
                hideSpalshAd();
                if(adSuccessBean!=null){
                    String codeid = adSuccessBean.getCodeid();
                    String type = adSuccessBean.getType();
                    int clickCnt = adSuccessBean.getClickCnt();
                    GameActionUpLoadUtil.submitAdAction(SplashActivity.this, "kp2", type, codeid,clickCnt);
                }
            }

            @Override
            public void playFailed(AdErrorBean adErrorBean) {
                hideSpalshAd();
            }

            // Nothing happens when the ad is shown; only success and failure end the splash.
            @Override
            public void playShow(AdShowBean adShowBean) {
            }
        });
    }
    /**
     * Clearing the container and calling finish both wait for onAnimationEnd, so the activity
     * closes only after the fade-out finishes. Removing the container's views drops the ad views
     * first.
     */
    private void hideSpalshAd() {
        Animation animationOut = AnimationUtils.loadAnimation(SplashActivity.this, R.anim.splash_out);
        animationOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mLinearSplash.setVisibility(View.GONE);
                if (mFrameLayoutSplashAdContainer != null) {
                    mFrameLayoutSplashAdContainer.removeAllViews();
                }
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mLinearSplash.startAnimation(animationOut);
    }
    /**
     * Passing zero for both animations turns off the window transition for every finish call,
     * including the one made after the fade.
     */
    @Override
    public void finish() {
        overridePendingTransition(0,0);
        super.finish();
    }
}
