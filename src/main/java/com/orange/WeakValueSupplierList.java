package com.orange;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.base.Supplier;
import com.google.common.collect.MapMaker;

import java.util.concurrent.ConcurrentMap;

/**
 * Values are made lazily per index and held weakly, so an entry that is not in use can be
 * reclaimed and made again.
 */
public final class WeakValueSupplierList extends StripedBase {
    public final int count;
    public final Supplier supplier;
    public final ConcurrentMap map;

    public WeakValueSupplierList(int i, Supplier supplier) {
        super(i);
        int i2 = this.mask;
        // A mask of -1 means unbounded
        this.count = i2 == -1 ? Integer.MAX_VALUE : i2 + 1;
        this.supplier = supplier;
        this.map = new MapMaker().weakValues().makeMap();
    }

    @Override
    public final Object getAt(int i) {
        // With an unbounded count, any int is accepted as an index.
        if (this.count != Integer.MAX_VALUE) {
            Preconditions.checkElementIndex(i, this.count);
        }
        Integer valueOf = Integer.valueOf(i);
        ConcurrentMap concurrentMap = this.map;
        Object obj = concurrentMap.get(valueOf);
        if (obj != null) {
            return obj;
        }
        // When two threads race, putIfAbsent keeps the first value and both callers get that one.
        Object obj2 = this.supplier.get();
        Object putIfAbsent = concurrentMap.putIfAbsent(Integer.valueOf(i), obj2);
        return MoreObjects.firstNonNull(putIfAbsent, obj2);
    }

    @Override
    public final int size() {
        return this.count;
    }
}
