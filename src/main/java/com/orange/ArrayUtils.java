package com.orange;

/** Array and text helpers. */
public final class ArrayUtils {
    private ArrayUtils() {
    }

    /** A builder that already holds the first text and the separator after it. */
    public static StringBuilder startBuilder(String first, String separator) {
        return new StringBuilder(first).append(separator);
    }
}
