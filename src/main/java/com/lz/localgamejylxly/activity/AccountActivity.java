/*
 * Runs account cancellation. The cancel control opens a confirmation dialog, and its positive
 * button posts the cancel request. Only a status of 0 in the JSON reply sets the result and closes
 * the page. Any other status goes to RequestFailStausUtil and a network failure shows a toast. An
 * empty reply does nothing, so the page stays open with no result set.
 */
package com.lz.localgamejylxly.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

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
 * Account page, opened from Settings for result 0 while logged in. A confirmed cancellation that
 * the server accepts returns RESULT_OK with zhuxiao_status=true, and Settings then logs out.
 */
public class AccountActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setStatusBarBg(this, getResources().getDrawable(android.R.color.white));
        StatusBarUtils.setStatusBarFontColor(this, true);

        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_zhuxiao).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mAntiShake.check(v)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_back) {
            finish();
        } else if (id == R.id.tv_zhuxiao) {
            //注销前再确认一次
            new AlertDialog.Builder(this)
                    .setTitle("注销账号")
                    .setMessage("注销后账号的登录信息和会员权益将被清除且无法恢复，确定要注销吗？")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定注销", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Runs only after the user confirms; the negative button has a null
                            // listener, so it just dismisses the dialog.
                            cancelAccount();
                        }
                    })
                    .show();
        }
    }

    /**
     * Sends a form POST whose only field is action=cancelAccount; HttpUtil calls back with either
     * the raw body or a failure.
     */
    private void cancelAccount() {
        String url = "https://api.example//webservice/account/UserCancel.ashx";
        Map<String, String> params = new HashMap<>();
        params.put("action", "cancelAccount");
        HttpUtil.getInstance().postFormRequest(this, url, params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                // The default -1 is not 0, so whenever JsonUtil falls back to it the reply takes
                // the error branch. Malformed JSON makes the JSONObject constructor throw out of
                // requestSuccess.
                int status = JsonUtil.getIntInJson(new JSONObject(result), "status", -1);
                if (status == 0) {
                    Intent intent = new Intent();
                    // setResult must come before finish so that the caller's onActivityResult sees
                    // RESULT_OK carrying this extra.
                    intent.putExtra("zhuxiao_status", true);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(AccountActivity.this, result, true);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast(AccountActivity.this, "网络异常，请检查当前网络");
            }
        });
    }
}
