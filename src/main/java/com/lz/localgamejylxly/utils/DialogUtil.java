/*
 * Builds every dialog through one shared path: createDialog makes a title-less dialog with a
 * transparent window, the public method wires that layout's views, and show displays it and then
 * sizes its window. The three privacy entry points pass only their own texts to showYinsiDialog.
 * showYinsiDialog links both agreement pages to ClickUtil.openWebView and records agreement in
 * SharedPreferencesUtil before the caller's callback runs. No state is kept besides the lazily
 * created instance, so each call builds a new Dialog.
 */
package com.lz.localgamejylxly.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.lz.localgamejylxly.R;
import com.lz.localgamejylxly.interfac.IOnBtnClick;
import com.lz.localgamejylxly.utils.CacheUtis.SharedPreferencesUtil;

/**
 * The privacy-agreement dialogs and the update dialog. The privacy callbacks get 0 for agree and
 * 1 for disagree.
 */
public class DialogUtil {

    /**
     * Created on the first getInstance call and reused after that. It carries no fields, so
     * sharing it between screens shares nothing.
     */
    private static DialogUtil instance;

    private DialogUtil() {
    }

    public static DialogUtil getInstance() {
        if (instance == null) {
            instance = new DialogUtil();
        }
        return instance;
    }

    public void showYinSiXieYiDialog(Activity activity, IOnBtnClick iOnBtnClick) {
        showYinsiDialog(activity, "用户协议与隐私政策",
                "感谢您的使用！我们非常重视您的个人信息和隐私保护。使用前请您仔细阅读《用户协议》与《隐私政策》，了解我们如何收集、使用和保护您的信息。点击“同意”即表示您已阅读并同意上述协议。",
                "同意", "不同意", iOnBtnClick);
    }

    public void showDisagreeYinsiXieYiDialog(Activity activity, IOnBtnClick iOnBtnClick) {
        showYinsiDialog(activity, "温馨提示",
                "需要您同意《用户协议》与《隐私政策》后才能使用本应用，我们会严格按照协议保护您的个人信息。",
                "同意", "仍不同意", iOnBtnClick);
    }

    public void showDisagreeYinsiXieYiDialogAgain(Activity activity, IOnBtnClick iOnBtnClick) {
        showYinsiDialog(activity, "温馨提示",
                "不同意《用户协议》与《隐私政策》将无法使用本应用，请您再次确认。",
                "同意并继续", "不同意", iOnBtnClick);
    }

    /**
     * The three privacy dialogs differ only in their texts. Agreeing stores the agreement before
     * the callback runs.
     */
    private void showYinsiDialog(final Activity activity, String title, String content, String agree,
                                 String disagree, final IOnBtnClick iOnBtnClick) {
        final Dialog dialog = createDialog(activity, R.layout.dialog_yinsi);
        // Not cancelable, so back and outside taps do nothing. The dialog closes only through the
        // two buttons, so the callback always receives 0 or 1.
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.tv_dialog_title)).setText(title);
        ((TextView) dialog.findViewById(R.id.tv_dialog_content)).setText(content);
        // The agreement links do not dismiss the dialog, so it is still showing when the user
        // comes back from the page.
        dialog.findViewById(R.id.tv_dialog_xieyi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtil.openWebView(activity, "file:///android_asset/yonghuxieyi.html");
            }
        });
        dialog.findViewById(R.id.tv_dialog_yinsi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtil.openWebView(activity, "file:///android_asset/yinsizhengce.html");
            }
        });
        TextView tvAgree = dialog.findViewById(R.id.tv_dialog_agree);
        tvAgree.setText(agree);
        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written before dismiss and before the callback, so a callback that
                // reads it already sees true. The disagree path never clears it.
                SharedPreferencesUtil.getInstance(activity).setHasShowysxy(true);
                dialog.dismiss();
                iOnBtnClick.onClick(0);
            }
        });
        TextView tvDisagree = dialog.findViewById(R.id.tv_dialog_disagree);
        tvDisagree.setText(disagree);
        tvDisagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                iOnBtnClick.onClick(1);
            }
        });
        show(activity, dialog);
    }

    /**
     * Offers the new version. The button opens the download page in the browser.
     */
    public void showUpdateDialog(final Activity activity, String newVersion) {
        final Dialog dialog = createDialog(activity, R.layout.dialog_update);
        ((TextView) dialog.findViewById(R.id.tv_update_version)).setText("最新版本：" + newVersion);
        dialog.findViewById(R.id.tv_update_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The update dialog stays cancelable, so back or an outside tap also closes it
                // without opening anything.
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.tv_update_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The page is opened through ACTION_VIEW with this app's package name as the query
                // value. startActivity throws ActivityNotFoundException if no installed app
                // handles the link.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://download.example/down.aspx?pn=" + activity.getPackageName()));
                activity.startActivity(intent);
            }
        });
        show(activity, dialog);
    }

    private Dialog createDialog(Activity activity, int layoutId) {
        Dialog dialog = new Dialog(activity);
        // Android requires window features to be requested before setContentView, and it throws
        // once content has been set, so this order must stay.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutId);
        // With a transparent window background, only the inflated layout's own background is
        // visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    //弹窗宽度为屏幕的4/5
    private void show(Activity activity, Dialog dialog) {
        dialog.show();
        // The multiplication runs before the division: on a 1080 px screen, 1080 * 4 / 5 = 864,
        // whereas 4 / 5 alone would be 0 in integer math. The height follows the content.
        dialog.getWindow().setLayout(ScreenUtils.getScreenWidth(activity) * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
