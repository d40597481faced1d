package com.orange;

/**
 * Helpers for the int-coded enumerations of the device framework, whose values are numbered from 1.
 */
public final class SqlUtil {
    private SqlUtil() {
    }

    /** The values 1 to count. */
    public static int[] enumValues(int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = i + 1;
        }
        return values;
    }

    /** The zero-based position of a value. */
    public static int ordinalOf(int value) {
        return value - 1;
    }
}
