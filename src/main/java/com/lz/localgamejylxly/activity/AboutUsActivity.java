/*
 * Builds a static info screen: on create it shows the app label from SharedPreferencesUtil and the
 * version name read from the package manager. Its only control closes the page, and taps first
 * pass the AntiShake inherited from BaseActivity.
 */
package com.lz.localgamejylxly.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.lz.localgamejylxly.R;
import com.lz.localgamejylxly.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamejylxly.utils.ScreenUtils;
import com.lz.localgamejylxly.utils.StatusBarUtil.StatusBarUtils;

/**
 * Shows the app name and the installed version name.
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setStatusBarBg(this, getResources().getDrawable(android.R.color.white));
        StatusBarUtils.setStatusBarFontColor(this, true);

        findViewById(R.id.tv_back).setOnClickListener(this);
        TextView tvAppName = findViewById(R.id.tv_app_name);
        tvAppName.setText(SharedPreferencesUtil.getInstance(this).getAppName());
        TextView tvVersion = findViewById(R.id.tv_version);
        try {
            // Reads this package's own version name. The lookup can fail only with
            // NameNotFoundException, and then the version text stays as the layout set it.
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            tvVersion.setText("版本号：" + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Repeated taps on the same view within the AntiShake interval are dropped.
        if (mAntiShake.check(v)) {
            return;
        }
        if (v.getId() == R.id.tv_back) {
            finish();
        }
    }
}
