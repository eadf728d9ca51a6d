/*
 * Both public methods share one path that edits the view's current MarginLayoutParams in place and
 * applies them again. They work the same for any parent whose params extend MarginLayoutParams.
 */
package com.lz.localgamejylxly.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * 修改控件已有的布局参数（保留gravity等）。宽高传-1保持布局中的大小，margins为{左,上,右,下}，null不修改
 */
public class LayoutParamsUtil {

    public static void setFrameLayoutParams(View view, int width, int height, int[] margins) {
        setLayoutParams(view, width, height, margins);
    }

    public static void setLinearLayoutParams(View view, int width, int height, int[] margins) {
        setLayoutParams(view, width, height, margins);
    }

    private static void setLayoutParams(View view, int width, int height, int[] margins) {
        // Throws ClassCastException when the params are not MarginLayoutParams, and
        // NullPointerException when the view has no params yet.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // -1 is also the value of MATCH_PARENT, so passing MATCH_PARENT here leaves the size
        // unchanged.
        if (width != -1) {
            layoutParams.width = width;
        }
        if (height != -1) {
            layoutParams.height = height;
        }
        if (margins != null) {
            // The array must have at least four entries.
            layoutParams.setMargins(margins[0], margins[1], margins[2], margins[3]);
        }
        view.setLayoutParams(layoutParams);
    }
}
