/*
 * Orders objects by the bounds the adapter reports for them: first by top, then left, then bottom,
 * then right, returning 0 only when all four edges match. The reverse flag flips only the left and
 * right comparisons. The two Rect fields are scratch space refilled on every compare, so one
 * instance must not run compares at the same time.
 */
package com.orange;

import android.graphics.Rect;

import androidx.customview.widget.FocusStrategy$BoundsAdapter;

import java.util.Comparator;

public final class FocusOrderComparator implements Comparator {
    public final FocusStrategy$BoundsAdapter boundsAdapter;
    public final Rect secondBounds = new Rect();
    public final Rect firstBounds = new Rect();
    public final boolean reverse;

    public FocusOrderComparator(boolean reverse, ViewBoundsAdapter boundsAdapter) {
        this.reverse = reverse;
        this.boundsAdapter = boundsAdapter;
    }

    @Override
    public final int compare(Object first, Object second) {
        FocusStrategy$BoundsAdapter adapter = this.boundsAdapter;
        Rect firstRect = this.firstBounds;
        adapter.obtainBounds(first, firstRect);
        Rect secondRect = this.secondBounds;
        adapter.obtainBounds(second, secondRect);
        int top = firstRect.top;
        int otherTop = secondRect.top;
        if (top < otherTop) {
            return -1;
        }
        if (top > otherTop) {
            return 1;
        }
        int left = firstRect.left;
        int otherLeft = secondRect.left;
        boolean reversed = this.reverse;
        // Example: with equal tops, lefts 10 and 20 give -1, or 1 when reverse is set.
        if (left < otherLeft) {
            return reversed ? 1 : -1;
        }
        if (left > otherLeft) {
            return reversed ? -1 : 1;
        }
        // Vertical edges are never reversed, and bottom breaks a tie only when top and left both
        // match.
        int bottom = firstRect.bottom;
        int otherBottom = secondRect.bottom;
        if (bottom < otherBottom) {
            return -1;
        }
        if (bottom > otherBottom) {
            return 1;
        }
        int right = firstRect.right;
        int otherRight = secondRect.right;
        if (right < otherRight) {
            return reversed ? 1 : -1;
        }
        if (right > otherRight) {
            return reversed ? -1 : 1;
        }
        return 0;
    }
}
