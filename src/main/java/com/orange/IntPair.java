package com.orange;

/** Two ints that DispatchingComparator (kind 1) orders by first, then by second. */
public final class IntPair {
    public int first;
    public int second;
}
