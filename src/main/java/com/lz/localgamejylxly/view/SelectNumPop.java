/*
 * The popup is built on the first showPop and reused after that. initPop adds one row per entry of
 * nums, in array order, to the layout's LinearLayout. Subclasses only supply onSelect, which
 * receives both row choices and the -1 sent on every dismiss. Because the popup is focusable and
 * touchable outside, back or a tap elsewhere closes it and reports -1 alone.
 */
package com.lz.localgamejylxly.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lz.localgamejylxly.R;
import com.lz.localgamejylxly.utils.ScreenUtils;

/**
 * The board-size popup shared by SelectXzfkPop, SelectKsppPop and SelectGridsPop: a list of
 * "N x N" rows under the anchor. A row reports N and closes the popup; every close then reports
 * -1, so after a choice the caller gets N first and -1 second.
 */
abstract class SelectNumPop {

    private Activity mActivity;
    private View mAnchor;
    /**
     * The rows are built from this array only once, so changing it after the first showPop has no
     * effect.
     */
    private int[] mNums;
    private PopupWindow mPopupWindow;

    SelectNumPop(Activity activity, View anchor, int[] nums) {
        mActivity = activity;
        mAnchor = anchor;
        mNums = nums;
    }

    abstract void onSelect(int num);

    public void showPop() {
        //只创建一次，之后复用
        if (mPopupWindow == null) {
            initPop();
        }
        // The width is taken from the anchor each time the popup is shown: an anchor 600 px wide
        // gives a 600 px popup. Before layout the anchor width is 0, and the popup then wraps its
        // content.
        mPopupWindow.setWidth(mAnchor.getWidth() > 0 ? mAnchor.getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.showAsDropDown(mAnchor);
    }

    private void initPop() {
        // Inflated without a parent, so the root's XML layout params are dropped and the
        // PopupWindow decides the size.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.pop_select_grids, null);
        LinearLayout linearGrids = view.findViewById(R.id.ll_pop_grids);
        for (final int num : mNums) {
            TextView textView = new TextView(mActivity);
            textView.setText(num + " x " + num);
            textView.setTextSize(16);
            textView.setTextColor(Color.parseColor("#333333"));
            textView.setGravity(Gravity.CENTER);
            int padding = ScreenUtils.dp2px(mActivity, 10);
            // Horizontal padding is twice the vertical padding: at density 3, that is 30 px top
            // and bottom and 60 px left and right.
            textView.setPadding(padding * 2, padding, padding * 2, padding);
            textView.setBackgroundResource(R.drawable.selector_pop_bottom_bg);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // onSelect runs before dismiss, so the listener receives N first and then -1
                    // from the dismiss listener.
                    onSelect(num);
                    mPopupWindow.dismiss();
                }
            });
            linearGrids.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Focusable, so the popup gets the back key and can be closed by touches outside it.
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set so that outside taps dismiss the popup on older Android
        // releases.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
        //每次关闭都回调-1
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                onSelect(-1);
            }
        });
    }
}
