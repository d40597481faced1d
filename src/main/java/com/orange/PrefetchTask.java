package com.orange;

import androidx.recyclerview.widget.RecyclerView;

/** A prefetch of one item of a RecyclerView, as DispatchingComparator (kind 2) orders them. */
public final class PrefetchTask {
    public RecyclerView view;
    public boolean immediate;
    public int viewVelocity;
    public int distanceToItem;
}
