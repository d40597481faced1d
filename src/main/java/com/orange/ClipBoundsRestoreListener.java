/*
 * Animator listener that, after an animation finishes without being canceled, restores the view's
 * clip bounds to the stored Rect and sets its left, top, right and bottom to the stored values.
 */
package com.orange;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Rect;
import android.view.View;

import androidx.core.view.ViewCompat;

public final class ClipBoundsRestoreListener extends AnimatorListenerAdapter {
    public final int bottom;
    public final Rect clipBounds;
    public boolean canceled;
    public final int left;
    public final int right;
    public final int top;
    public final View view;

    public ClipBoundsRestoreListener(View view, Rect clipBounds, int left, int top, int right, int bottom) {
        this.view = view;
        this.clipBounds = clipBounds;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override  // android.animation.Animator.AnimatorListener
    public final void onAnimationCancel(Animator animator) {
        // Android calls onAnimationEnd after onAnimationCancel as well, so this flag is what keeps
        // a canceled animation from applying the final bounds.
        this.canceled = true;
    }

    @Override  // android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        if(!this.canceled) {
            ViewCompat.setClipBounds(this.view, this.clipBounds);
            ViewUtils2.setLeftTopRightBottom(this.view, this.left, this.top, this.right, this.bottom);
        }
    }
}
