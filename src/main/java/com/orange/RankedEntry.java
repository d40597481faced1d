package com.orange;

/** An entry that DispatchingComparator (kind 3) orders by ascending rank. */
public final class RankedEntry {
    public int rank;
}
