/*
 * Keeps a View at a chosen offset from its initial position by moving it only by the difference
 * from where it is now. With initialTop 100, a current top of 110 and topOffset 20, applyOffsets
 * shifts it by 10, to a top of 120. setTopOffset applies a new top offset only when vertical
 * offsets are enabled and the value changes. It reports with its result whether the view moved.
 */
package com.orange;

import android.view.View;

import androidx.core.view.ViewCompat;

public final class ViewOffsetHelper {
    public int initialTop, initialLeft, topOffset, leftOffset;
    public final View view;
    public boolean verticalOffsetEnabled;
    public boolean horizontalOffsetEnabled;

    public ViewOffsetHelper(View view) {
        this.verticalOffsetEnabled = true;
        this.horizontalOffsetEnabled = true;
        this.view = view;
    }

    public final void applyOffsets() {
        int offset = this.topOffset;
        View view = this.view;
        // Each axis is moved by the desired offset minus the current offset, so repeated calls
        // with unchanged fields move the view by 0.
        ViewCompat.offsetTopAndBottom(view, offset - (view.getTop() - initialTop));
        ViewCompat.offsetLeftAndRight(view, leftOffset - (view.getLeft() - initialLeft));
    }

    public final boolean setTopOffset(int offset) {
        // Returns false without touching the view when vertical offsets are disabled or the offset
        // is unchanged.
        if (!verticalOffsetEnabled || this.topOffset == offset) {
            return false;
        }
        this.topOffset = offset;
        applyOffsets();
        return true;
    }
}
