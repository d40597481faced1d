package com.orange;

/**
 * Shared array helpers. extractField and extractFieldSigned give positions in the card SDK's
 * character table, the same as IndexCalc.shift and shiftBack.
 */
public final class ArrayUtils {

    public static int extractField(int a, int b, int c) {
        return IndexCalc.shift(a, b, c);
    }

    public static int extractFieldSigned(int a, int b, int c) {
        return IndexCalc.shiftBack(a, b, c);
    }
}
