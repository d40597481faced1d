/*
 * Adapter for an activity chooser's popup list, backed by an ActivityChooserModel. It can hide the
 * default activity, caps the activity rows at mMaxActivityCount, and can append one footer row.
 * getCount, getItemViewType and getItem apply the same hide-default and footer rules, so a row
 * position maps consistently onto a model index.
 */
package com.orange;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.R;
import androidx.appcompat.widget.ActivityChooserView;

public final class ActivityChooserAdapter extends BaseAdapter {

    /**
     * Must be set before the adapter is queried, since getCount and getItem dereference it.
     */
    public ActivityChooserModel mDataModel;

    public boolean mShowDefaultActivity;

    public boolean mHighlightDefaultActivity;

    public boolean mShowFooterView;

    public final ActivityChooserView mOwnerActivityChooserView;
    public int mMaxActivityCount = 4;

    public ActivityChooserAdapter(ActivityChooserView activityChooserView) {
        mOwnerActivityChooserView = activityChooserView;
    }

    @Override
    public final int getCount() {
        // Example: 6 activities with the default hidden gives 5, the cap of 4 cuts it to 4, and
        // the footer makes 5 rows, so the footer sits at position 4.
        int count = this.mDataModel.getActivityCount();
        if (!this.mShowDefaultActivity && this.mDataModel.getDefaultActivity() != null) {
            count--;
        }
        count = Math.min(count, this.mMaxActivityCount);
        if (this.mShowFooterView) {
            count++;
        }
        return count;
    }

    @Override
    public final Object getItem(int index) {
        switch (getItemViewType(index)) {
            case 0:
                // While the default activity is hidden, positions shift by one, so row 0 shows
                // model entry 1.
                if (!this.mShowDefaultActivity && this.mDataModel.getDefaultActivity() != null) {
                    index++;
                }
                return this.mDataModel.getActivity(index);
            case 1:
                // The footer row has no backing activity.
                return null;
            default:
                throw new IllegalArgumentException();
        }
    }

    @Override
    public final long getItemId(int index) {
        return (long) index;
    }

    @Override
    public final int getItemViewType(int position) {
        // Only the last row is the footer, and only when the footer is shown; every other row is
        // type 0.
        return (this.mShowFooterView && position == getCount() - 1) ? 1 : 0;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case 0:
                // Only a recycled view with the list-item id is reused. Footer views carry id 1,
                // so they are re-inflated here.
                if (view == null || view.getId() != R.id.list_item) {
                    view = LayoutInflater.from(this.mOwnerActivityChooserView.getContext()).inflate(R.layout.abc_activity_chooser_view_list_item, parent, false);
                }
                PackageManager packageManager = this.mOwnerActivityChooserView.getContext().getPackageManager();
                ImageView iconView = (ImageView) view.findViewById(R.id.icon);
                ResolveInfo item = (ResolveInfo) getItem(position);
                iconView.setImageDrawable(item.loadIcon(packageManager));
                ((TextView) view.findViewById(R.id.title)).setText(item.loadLabel(packageManager));
                // Highlighting applies only to row 0, and only when the default activity is both
                // shown and meant to be highlighted. Every other row is explicitly cleared,
                // because recycled views may still be activated.
                if (this.mShowDefaultActivity && position == 0 && this.mHighlightDefaultActivity) {
                    view.setActivated(true);
                    return view;
                }
                view.setActivated(false);
                return view;
            case 1:
                // Footer rows are tagged with id 1. The title is set only on inflation, since a
                // recycled footer already carries its text.
                if (view == null || view.getId() != 1) {
                    view = LayoutInflater.from(this.mOwnerActivityChooserView.getContext()).inflate(R.layout.abc_activity_chooser_view_list_item, parent, false);
                    view.setId(1);
                    ((TextView) view.findViewById(R.id.title)).setText(this.mOwnerActivityChooserView.getContext().getString(R.string.abc_activity_chooser_view_see_all));
                }
                return view;
            default:
                throw new IllegalArgumentException();
        }
    }

    @Override
    public final int getViewTypeCount() {
        return 3;
    }
}
