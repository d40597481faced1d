/*
 * Acts as one of several small functions chosen by kind at construction. apply may store its
 * argument in a holder, replace a collection's reference to itself with a placeholder, read a
 * cache, return a map's key iterator, escape a string or unwrap a long. Kinds 4 and 5 go through
 * selectMap to a view of a table. source must have the type that the chosen kind casts it to, or
 * apply throws ClassCastException.
 */
package com.orange;

import com.google.common.base.Function;
import com.google.common.collect.Multimaps;
import com.google.common.escape.Escaper;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public final class DispatchFunction implements Function<Object, Object> {
    public final Object source;
    public final int kind;

    public DispatchFunction(Object source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    /**
     * Kind 4 returns the column of the owned table keyed by obj; any other kind, 5 in practice,
     * returns the row.
     */
    public final Map selectMap(Object obj) {
        final int kind = this.kind;
        final Object source = this.source;
        switch (kind) {
            case 4:
                return ((Table) ((TableOwner) source).table).backingTable.column(obj);
            default:
                return ((Table) ((TableOwner) source).table).backingTable.row(obj);
        }
    }

    @Override
    public final Object apply(Object obj) {
        final int kind = this.kind;
        final Object source = this.source;
        switch (kind) {
            case 0: {
                ((ValueHolder) source).reference.set(obj);
                return obj;
            }
            case 1:
                return obj == (Collection) source ? "(this Collection)" : obj;
            case 2:
                return ((CacheHolder) ((WrapperHolder) source).wrapped).cache.get(obj);
            case 3:
                return Multimaps.a((Collection)obj);
            case 4:
                return selectMap(obj);
            case 5:
                return selectMap(obj);
            case 6:
                return ((Map) obj).keySet().iterator();
            case 7: {
                String s = (String) obj;
                return ((Escaper) source).escape(s);
            }
            case 8:
                return ((AtomicLong) obj).get();
            default:
                // Kinds 9 and above expect a Map.Entry whose value is a Long; any other value
                // fails the cast.
                return (Long) ((Map.Entry) obj).getValue();
        }
    }
}
