package com.orange;

public enum SuffixType {

    /**
     * Each type has a marker and a delimiter character: ':' and ',' for PRIVATE, '!' and '?' for
     * ICANN.
     */
    PRIVATE(':', ','), ICANN('!', '?');

    public final char marker;
    public final char delimiter;

    SuffixType(char marker, char delimiter) {
        this.marker = marker;
        this.delimiter = delimiter;
    }
}
