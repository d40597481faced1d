package com.orange;

import android.view.View;

/** View helpers that transitions use to place a view without a layout pass. */
public abstract class ViewUtils2 {
    public static void setLeftTopRightBottom(View view, int left, int top, int right, int bottom) {
        view.setLeftTopRightBottom(left, top, right, bottom);
    }
}
