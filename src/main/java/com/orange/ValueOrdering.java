package com.orange;

import com.google.common.collect.Ordering;

import java.util.Map;

/**
 * Orders keys by the values the map holds for them, compared with valueOrdering.
 */
public final class ValueOrdering extends Ordering {
    public final Map map;
    public final Ordering valueOrdering;

    public ValueOrdering(Map map, Ordering valueOrdering) {
        this.map = map;
        this.valueOrdering = valueOrdering;
    }

    @Override
    public int compare(Object left, Object right) {
        return valueOrdering.compare(map.get(left), map.get(right));
    }
}
