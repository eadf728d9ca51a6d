/*
 * Lists the board sizes 3 to 7 through the shared number popup and passes whichever size is picked
 * straight to the listener given at construction.
 */
package com.lz.localgamejylxly.view;

import android.app.Activity;
import android.widget.FrameLayout;

/**
 * 旋转方块的棋盘大小 3 到 7：选中回调N，关闭时回调-1。
 */
public class SelectXzfkPop extends SelectNumPop {

    private PopWindowOnClickListener mListener;

    public SelectXzfkPop(Activity activity, FrameLayout anchor, PopWindowOnClickListener listener) {
        // This array fixes which sizes the popup offers and the order it lists them in.
        super(activity, anchor, new int[]{3, 4, 5, 6, 7});
        mListener = listener;
    }

    @Override
    void onSelect(int num) {
        mListener.onClick(num);
    }

    public interface PopWindowOnClickListener {
        void onClick(int num);
    }
}
