// Stand-in for the ad SDK (com.lz.lzadutis): plays no real ads. It shows a placeholder view with
// the word "广告" and reports the play through the callbacks on the main thread. Not the real library.
package com.lz.lzadutis.utils.AdUtils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.CacheUtis.LzAdAndOcpcSharedPreferencesUtil;

public class AdPlayUtil {
    private static AdPlayUtil instance;
    // 测试用：下一次播放以此错误码失败一次
    private static Integer sNextPlayError;

    private final Context mContext;
    private View mXxlView;

    public interface AdPlayStatus {
        void playSuccess(AdSuccessBean adSuccessBean);

        void playFailed(AdErrorBean adErrorBean);

        void playShow(AdShowBean adShowBean);
    }

    private AdPlayUtil(Context context) {
        mContext = context;
    }

    // 应用换了（如测试之间）就重新建
    public static synchronized AdPlayUtil getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.mContext != appContext) {
            instance = new AdPlayUtil(appContext);
        }
        return instance;
    }

    public static synchronized void setNextPlayError(int errorCode) {
        sNextPlayError = errorCode;
    }

    private static synchronized Integer takeNextPlayError() {
        Integer errorCode = sNextPlayError;
        sNextPlayError = null;
        return errorCode;
    }

    /**
     * 开屏广告
     */
    public void playKpAd(Activity activity, FrameLayout container, int widthPx, int heightPx, AdPlayStatus adPlayStatus) {
        if (failed(adPlayStatus)) {
            return;
        }
        container.removeAllViews();
        container.addView(placeholder(activity), new FrameLayout.LayoutParams(widthPx, heightPx));
        played(adPlayStatus, getCodeId("csj_kp_codeid"), "type_csj_kp");
    }

    /**
     * 激励视频
     */
    public void playJlAd(Activity activity, AdPlayStatus adPlayStatus) {
        if (failed(adPlayStatus)) {
            return;
        }
        played(adPlayStatus, getCodeId("csj_aw_codeid"), "type_csj_jl");
    }

    /**
     * 信息流（宽高为 dp）
     */
    public void showXxlAd(Activity activity, FrameLayout container, int widthDp, int heightDp, final AdPlayStatus adPlayStatus) {
        if (failed(adPlayStatus)) {
            return;
        }
        hideXXLAd();
        float density = activity.getResources().getDisplayMetrics().density;
        mXxlView = placeholder(activity);
        container.addView(mXxlView, new FrameLayout.LayoutParams((int) (widthDp * density + 0.5f), (int) (heightDp * density + 0.5f)));
        final String codeid = LzAdAndOcpcSharedPreferencesUtil.getInstance(mContext).getCsjXxlId();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                adPlayStatus.playShow(new AdShowBean(codeid));
            }
        });
    }

    public void hideXXLAd() {
        if (mXxlView != null && mXxlView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mXxlView.getParent()).removeView(mXxlView);
        }
        mXxlView = null;
    }

    private boolean failed(final AdPlayStatus adPlayStatus) {
        final Integer errorCode = takeNextPlayError();
        if (errorCode == null) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                adPlayStatus.playFailed(new AdErrorBean(errorCode));
            }
        });
        return true;
    }

    private void played(final AdPlayStatus adPlayStatus, final String codeid, final String type) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                adPlayStatus.playShow(new AdShowBean(codeid));
                adPlayStatus.playSuccess(new AdSuccessBean(codeid, type, 0));
            }
        });
    }

    private TextView placeholder(Context context) {
        TextView textView = new TextView(context);
        textView.setText("广告");
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.GRAY);
        textView.setBackgroundColor(Color.LTGRAY);
        return textView;
    }

    /**
     * 从 getAdShowIds() 里的 Adids JSON 读出代码位 id
     */
    private String getCodeId(String key) {
        try {
            JsonElement ids = JsonParser.parseString(LzAdAndOcpcSharedPreferencesUtil.getInstance(mContext).getAdShowIds());
            if (ids.isJsonObject()) {
                JsonObject object = ids.getAsJsonObject();
                if (object.has(key) && !object.get(key).isJsonNull()) {
                    return object.get(key).getAsString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
