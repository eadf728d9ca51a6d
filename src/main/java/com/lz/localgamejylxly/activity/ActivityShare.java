/*
 * Presents a share panel. onCreate reads the share text from the launching intent, and the send
 * control hands it to the system chooser as plain text. Every exit path goes through the
 * overridden finish, which plays the slide-out animation. The background frame also acts as a
 * close target.
 */
package com.lz.localgamejylxly.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.lz.localgamejylxly.R;
import com.lz.localgamejylxly.utils.ScreenUtils;
import com.lz.localgamejylxly.utils.StatusBarUtil.StatusBarUtils;

/**
 * Bottom share panel over the calling screen. It shares the "shareInfo" text through the system
 * chooser; cancel or a tap outside the panel closes it.
 */
public class ActivityShare extends BaseActivity implements View.OnClickListener {

    private String mStringShareInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);

        // May be null when the caller omits the extra; the ACTION_SEND intent then carries a null
        // EXTRA_TEXT.
        mStringShareInfo = getIntent().getStringExtra("shareInfo");
        findViewById(R.id.fl_share_bg).setOnClickListener(this);
        findViewById(R.id.tv_share_send).setOnClickListener(this);
        findViewById(R.id.tv_share_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mAntiShake.check(v)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_share_send) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, mStringShareInfo);
            startActivity(Intent.createChooser(intent, "分享到"));
            // Finishes right after starting the chooser, so the panel is gone when the user comes
            // back.
            finish();
        } else if (id == R.id.tv_share_cancel || id == R.id.fl_share_bg) {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        //退出时面板向下滑出
        overridePendingTransition(0, R.anim.bottom_silent);
    }
}
