/*
 * Animation that moves and resizes a view by calling layout on each frame. It goes linearly from
 * the view's bounds at the moment of targeting to a new left, top, width and height.
 */
package com.orange;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class ViewBoundsAnimation extends Animation implements LayoutHandlingAnimation {
    public float deltaX;
    public float deltaY;
    public float startX;
    public float startY;
    public final View view;
    public int startWidth = 0;
    public int startHeight = 0;
    public int deltaWidth = 0;
    public int deltaHeight = 0;

    public ViewBoundsAnimation(View view, int i, int i2, int i3, int i4) {
        this.view = view;
        onLayoutUpdate(i, i2, i3, i4);
    }

    /**
     * Retargets from the view's current layout position, with translation removed, and its current
     * size, so calling this mid-animation continues from where the view is now.
     */
    public final void onLayoutUpdate(int i, int i2, int i3, int i4) {
        View view = this.view;
        this.startX = view.getX() - view.getTranslationX();
        this.startY = view.getY() - view.getTranslationY();
        this.startWidth = view.getWidth();
        this.startHeight = view.getHeight();
        this.deltaX = i - this.startX;
        this.deltaY = i2 - this.startY;
        this.deltaWidth = i3 - this.startWidth;
        this.deltaHeight = i4 - this.startHeight;
    }

    @Override // android.view.animation.Animation
    public final void applyTransformation(float f, Transformation transformation) {
        // With startX 0, width 100, target x 50 and target width 200, at f 0.5 the view gets left
        // 25 and right 175.
        float f2 = this.startX + (this.deltaX * f);
        float f3 = this.startY + (this.deltaY * f);
        float f4 = this.startWidth + (this.deltaWidth * f);
        float f5 = this.startHeight + (this.deltaHeight * f);
        int round = Math.round(f2);
        int round2 = Math.round(f3);
        // Right and bottom are rounded from the float sums rather than by adding a rounded size,
        // so each edge lands on its nearest pixel.
        int round3 = Math.round(f2 + f4);
        int round4 = Math.round(f3 + f5);
        this.view.layout(round, round2, round3, round4);
    }

    @Override // android.view.animation.Animation
    public final boolean willChangeBounds() {
        return true;
    }
}
