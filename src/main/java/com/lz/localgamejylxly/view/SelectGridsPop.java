/*
 * Offers board sizes 3 to 8 through SelectNumPop and passes every value from onSelect, -1
 * included, to the listener.
 */
package com.lz.localgamejylxly.view;

import android.app.Activity;
import android.widget.FrameLayout;

/**
 * 盲玩舒尔特的棋盘大小 3 到 8：选中回调N，关闭时回调-1。
 */
public class SelectGridsPop extends SelectNumPop {

    private PopWindowOnClickListener mListener;

    public SelectGridsPop(Activity activity, FrameLayout anchor, PopWindowOnClickListener listener) {
        super(activity, anchor, new int[]{3, 4, 5, 6, 7, 8});
        mListener = listener;
    }

    @Override
    void onSelect(int num) {
        // The listener must be non-null, because it is also called with -1 each time the popup
        // closes.
        mListener.onClick(num);
    }

    public interface PopWindowOnClickListener {
        void onClick(int num);
    }
}
