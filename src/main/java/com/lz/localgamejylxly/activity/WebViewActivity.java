/*
 * Hosts a single WebView. onCreate enables JavaScript, keeps link navigation inside the view, and
 * mirrors each page title into the title bar through WebChromeClient. It then loads the url extra.
 * The WebView is destroyed in onDestroy before the base class unregisters the activity.
 */
package com.lz.localgamejylxly.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lz.localgamejylxly.R;
import com.lz.localgamejylxly.utils.ScreenUtils;
import com.lz.localgamejylxly.utils.StatusBarUtil.StatusBarUtils;

/**
 * Shows the "url" extra in a WebView. The title bar takes the page's title.
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTextTitle;
    private WebView mWebView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setStatusBarBg(this, getResources().getDrawable(android.R.color.white));
        StatusBarUtils.setStatusBarFontColor(this, true);

        findViewById(R.id.tv_back).setOnClickListener(this);
        mTextTitle = findViewById(R.id.tv_title);
        mWebView = findViewById(R.id.wv_content);
        mWebView.getSettings().setJavaScriptEnabled(true);
        //页面内的链接继续在本页打开
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Called each time a loaded page reports a title, so the bar follows the user from
                // link to link.
                mTextTitle.setText(title);
            }
        });
        // The url comes unchanged from the launching intent; ClickUtil builds it, sometimes with
        // userid and token appended.
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onClick(View v) {
        if (mAntiShake.check(v)) {
            return;
        }
        if (v.getId() == R.id.tv_back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Destroyed before super.onDestroy runs, while the activity is still registered.
        mWebView.destroy();
        super.onDestroy();
    }
}
