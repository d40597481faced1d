package com.orange;

/**
 * A result code and the value that goes with it.
 */
public final class ResultPair {
    public final int code;
    public final Object value;

    public ResultPair(int code, Object value) {
        this.code = code;
        this.value = value;
    }
}
