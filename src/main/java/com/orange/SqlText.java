package com.orange;

import java.util.stream.Stream;

/**
 * Stream helpers: maps a stream through the MultiFunction of the given kind.
 */
public final class SqlText {
    private SqlText() {
    }

    public static Stream mapStreamWithIndex(int kind, Stream stream) {
        return stream.map(new MultiFunction(kind));
    }
}
