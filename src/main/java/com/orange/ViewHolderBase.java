package com.orange;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Base of the navigation menu's view holders. */
public abstract class ViewHolderBase extends RecyclerView.ViewHolder {
    public ViewHolderBase(View itemView) {
        super(itemView);
    }
}
