package com.orange;

/** A text that DispatchingComparator (kind 15) orders longest first. */
public final class TextEntry {
    public String text;
}
