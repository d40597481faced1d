/*
 * View holder whose view is inflated from design_navigation_item, with parent giving layout params
 * but not attached, and whose clicks go to the given listener.
 */
package com.orange;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.google.android.material.R;

public final class NavigationItemViewHolder extends ViewHolderBase {
    public NavigationItemViewHolder(LayoutInflater inflater, ViewGroup parent,
        NavigationItemClickListener onItemClickListener) {
        super(inflater.inflate(R.layout.design_navigation_item, parent, false));
        itemView.setOnClickListener(onItemClickListener);
    }
}
