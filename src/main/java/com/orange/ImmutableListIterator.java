/*
 * List iterator over an ImmutableList: IndexedIteratorBase tracks the position from the start and
 * length passed to it, and getItem reads each element with list.get.
 */
package com.orange;

import com.google.common.collect.ImmutableList;

public final class ImmutableListIterator extends IndexedIteratorBase {
    public final ImmutableList list;

    public ImmutableListIterator(ImmutableList immutableList, int start, int length) {
        super(start,length);
        list=immutableList;
    }

    @Override
    public Object getItem(int index) {
        return list.get(index);
    }
}
