/*
 * RecyclerView decoration that puts a divider below preference rows. shouldDrawDivider decides for
 * each child, getItemOffsets reserves dividerHeight pixels under each such child, and onDrawOver
 * paints the divider drawable into that gap over the drawn rows. Both callbacks use the same test,
 * so the reserved space and the painted dividers line up.
 */
package com.orange;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.preference.PreferenceFragment;
import androidx.preference.PreferenceViewHolder;
import androidx.recyclerview.widget.RecyclerView;

public final class PreferenceDividerDecoration extends RecyclerView.ItemDecoration {
    public Drawable divider;
    public int dividerHeight;
    public final PreferenceFragment fragment;
    /**
     * Decides whether the last attached child gets a divider when it allows one below.
     */
    public boolean showLastDivider = true;

    public PreferenceDividerDecoration(PreferenceFragment preferenceFragment) {
        this.fragment = preferenceFragment;
    }

    /**
     * A divider needs the row to allow one below and, unless the row is the last attached child,
     * the following child to allow one above. A non-preference holder on either side prevents it.
     */
    public final boolean shouldDrawDivider(View view, RecyclerView recyclerView) {
        RecyclerView.ViewHolder childViewHolder = recyclerView.getChildViewHolder(view);
        if (childViewHolder instanceof PreferenceViewHolder) {
            if (!((PreferenceViewHolder) childViewHolder).isDividerAllowedBelow()) {
                return false;
            }
        } else {
            return false;
        }
        boolean z = this.showLastDivider;
        int indexOfChild = recyclerView.indexOfChild(view);
        // The index counts attached children, not adapter positions: with 3 children, index 2 is
        // last and falls back to showLastDivider.
        if (indexOfChild < recyclerView.getChildCount() - 1) {
            RecyclerView.ViewHolder childViewHolder2 = recyclerView.getChildViewHolder(recyclerView.getChildAt(indexOfChild + 1));
            if (childViewHolder2 instanceof PreferenceViewHolder) {
                return ((PreferenceViewHolder) childViewHolder2).isDividerAllowedAbove();
            }
            return false;
        }
        return z;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.ItemDecoration
    public final void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        if (shouldDrawDivider(view, recyclerView)) {
            // Space is reserved even when divider is null, as long as dividerHeight is nonzero.
            rect.bottom = this.dividerHeight;
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.ItemDecoration
    public final void onDrawOver(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
        if (this.divider == null) {
            return;
        }
        int childCount = recyclerView.getChildCount();
        int width = recyclerView.getWidth();
        for (int i = 0; i < childCount; i++) {
            View childAt = recyclerView.getChildAt(i);
            if (shouldDrawDivider(childAt, recyclerView)) {
                // getY includes translation, so the divider follows rows being animated. A child
                // at y 100 with height 48 and dividerHeight 2 gets bounds from (0, 148) to (width,
                // 150).
                int y = ((int) childAt.getY()) + childAt.getHeight();
                this.divider.setBounds(0, y, width, this.dividerHeight + y);
                this.divider.draw(canvas);
            }
        }
    }
}
