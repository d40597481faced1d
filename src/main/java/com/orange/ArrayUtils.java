package com.orange;

/**
 * Shared array helpers. extractField and extractFieldSigned give positions in the card SDK's
 * character table, the same as IndexCalc.shift and shiftBack; startBuilder is the lock SDK's text
 * helper.
 */
public final class ArrayUtils {

    public static int extractField(int a, int b, int c) {
        return IndexCalc.shift(a, b, c);
    }

    public static int extractFieldSigned(int a, int b, int c) {
        return IndexCalc.shiftBack(a, b, c);
    }

    /** A builder that already holds the first text and the separator after it. */
    public static StringBuilder startBuilder(String first, String separator) {
        return new StringBuilder(first).append(separator);
    }
}
