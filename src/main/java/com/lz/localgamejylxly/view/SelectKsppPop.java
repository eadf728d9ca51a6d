/*
 * Offers board sizes 4 and 6 through SelectNumPop and passes every value from onSelect, -1
 * included, to the listener.
 */
package com.lz.localgamejylxly.view;

import android.app.Activity;
import android.widget.FrameLayout;

/**
 * 快速匹配的棋盘大小 4 或 6：选中回调N，关闭时回调-1。
 */
public class SelectKsppPop extends SelectNumPop {

    private PopWindowOnClickListener mListener;

    public SelectKsppPop(Activity activity, FrameLayout anchor, PopWindowOnClickListener listener) {
        super(activity, anchor, new int[]{4, 6});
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
