/*
 * Collects feedback text and posts it with the submitFeedback action. The send control trims the
 * input first and stops with a toast when nothing remains. A reply with status 0 toasts success
 * and closes the page. Other statuses go to RequestFailStausUtil, a network failure only toasts,
 * and an empty reply does nothing.
 */
package com.lz.localgamejylxly.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lz.localgamejylxly.R;
import com.lz.localgamejylxly.utils.HTTPUtils.HttpUtil;
import com.lz.localgamejylxly.utils.JsonUtil;
import com.lz.localgamejylxly.utils.RequestFailStausUtil;
import com.lz.localgamejylxly.utils.ScreenUtils;
import com.lz.localgamejylxly.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamejylxly.utils.ToastUtils;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * Feedback page: sends the typed text to the server. An empty text is refused with a toast.
 */
public class FanKuiActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set once in onCreate and read on every send tap.
     */
    private EditText mEditContent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fankui);
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setStatusBarBg(this, getResources().getDrawable(android.R.color.white));
        StatusBarUtils.setStatusBarFontColor(this, true);

        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_fankui_send).setOnClickListener(this);
        mEditContent = findViewById(R.id.et_fankui);
    }

    @Override
    public void onClick(View v) {
        if (mAntiShake.check(v)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_back) {
            finish();
        } else if (id == R.id.tv_fankui_send) {
            // Trimming means input made only of spaces or newlines counts as empty; for example "
            // \n" becomes "" and is refused.
            String content = mEditContent.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                ToastUtils.showShortToast(this, "请输入反馈内容");
                return;
            }
            submitFeedback(content);
        }
    }

    private void submitFeedback(String content) {
        String url = "https://api.example//webservice/account/feedback.ashx";
        Map<String, String> params = new HashMap<>();
        params.put("action", "submitFeedback");
        // The trimmed text is what gets sent, not the raw field contents.
        params.put("content", content);
        HttpUtil.getInstance().postFormRequest(this, url, params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                // Status 0 is the only success value; the default -1, used whenever JsonUtil falls
                // back, counts as an error.
                int status = JsonUtil.getIntInJson(new JSONObject(result), "status", -1);
                if (status == 0) {
                    ToastUtils.showShortToast(FanKuiActivity.this, "提交成功");
                    // The page closes only on success, so after any failure the typed text is
                    // still there to resend.
                    finish();
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(FanKuiActivity.this, result, true);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast(FanKuiActivity.this, "提交失败，请检查当前网络");
            }
        });
    }
}
