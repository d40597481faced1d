package com.orange;

/**
 * One cell of a striped counter, holding the part of the sum added through it.
 */
public final class CounterCell {
    public volatile long value;
}
