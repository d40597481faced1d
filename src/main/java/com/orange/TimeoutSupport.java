package com.orange;

/**
 * A stream with a timer: onTimeout is called when the item with the given index was not followed
 * in time.
 */
public interface TimeoutSupport {
    void onTimeout(long index);
}
