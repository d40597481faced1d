package com.orange;

/**
 * Builds messages from text and values.
 */
public final class TextJoiner {
    private TextJoiner() {
    }

    public static String join(StringBuilder builder, long value, String tail) {
        return builder.append(value).append(tail).toString();
    }
}
