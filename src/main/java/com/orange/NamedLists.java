/*
 * Holds a name and three string arrays, each split from a constructor string on the literal bar
 * character; toString prints them as name=([..],[..],[..]).
 */
package com.orange;

import java.util.Arrays;
import java.util.List;

public final class NamedLists {
    public final String name;
    public final String[] firstList;
    public final String[] secondList;
    public final String[] thirdList;

    public NamedLists(String name, String first, String second, String third) {
        this.name = name;
        // split takes a regex, hence the escaped bar; trailing empty pieces are dropped, so "a|b|"
        // gives [a, b] while "" gives one empty string.
        this.firstList = first.split("\\|");
        this.secondList = second.split("\\|");
        this.thirdList = third.split("\\|");
    }

    @Override
    public final String toString() {
        return String.format("%s=(%s,%s,%s)", this.name, Arrays.asList(this.firstList), Arrays.asList(this.secondList), Arrays.asList(this.thirdList));
    }
}
