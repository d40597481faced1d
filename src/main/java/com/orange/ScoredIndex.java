package com.orange;

/** An index with its score: DispatchingComparator (kind 21) takes the higher score first. */
public final class ScoredIndex {
    public int score;
    public int index;
}
