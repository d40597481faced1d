package com.orange;

/**
 * Shared helpers for building SQL and request text.
 */
public final class SqlUtil {

    /** Appends first and then second to builder and returns the whole text. */
    public static String appendAll(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }
}
