/*
 * Serialized form of an ImmutableRangeSet that keeps only its list of ranges and rebuilds the set
 * in readResolve.
 */
package com.orange;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableRangeSet;
import com.google.common.collect.Range;

import java.io.Serializable;

public final class RangeSetSerializationProxy implements Serializable {
    public final ImmutableList ranges;

    public RangeSetSerializationProxy(ImmutableList immutableList) {
        this.ranges=immutableList;
    }

    public Object readResolve() {
        // An empty list yields the empty set and a list of just Range.all() yields ALL; any other
        // list builds a new set.
        return !this.ranges.isEmpty() ? (!this.ranges.equals(ImmutableList.of(Range.all())) ? new ImmutableRangeSet(this.ranges) : ImmutableRangeSet.ALL) : ImmutableRangeSet.of();
    }
}
