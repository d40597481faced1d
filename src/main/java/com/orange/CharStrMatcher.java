/*
 * StrMatcher that matches one char at position i, returning match length 1 or 0; the start and end
 * bounds are not consulted.
 */
package com.orange;

import org.apache.commons.lang.text.StrMatcher;

public final class CharStrMatcher extends StrMatcher {
    public final char target;

    public CharStrMatcher(char ch) {
        target = ch;
    }

    @Override
    public final int isMatch(char[] p, int i, int start, int end) {
        return target == p[i] ? 1 : 0;
    }
}
