/*
 * Generic callback that receives two values of caller-chosen types.
 */
package com.orange;

public interface TouchCallback<T, U> {
    void touch(T x1, U x2);
}
