/*
 * Ties the position-based iterator base to a list: it passes the list's size and a start index up,
 * and fetches each item with list.get.
 */
package com.orange;

import com.google.android.gms.internal.common.zzag;

public final class IndexedListView extends IndexedListIterator {
    public final zzag list;

    @Override
    public final Object getItem(int index) {
        return this.list.get(index);
    }

    public IndexedListView(zzag list, int index) {
        super(list.size(), index);
        this.list = list;
    }
}
