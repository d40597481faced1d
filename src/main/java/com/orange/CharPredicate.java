/*
 * IntPredicate that is true only for the int value equal to the stored char.
 */
package com.orange;

import java.util.function.IntPredicate;

public final class CharPredicate implements IntPredicate {
    public final char target;

    public CharPredicate(char a) {
        target = a;
    }

    @Override
    public final boolean test(int i) {
        return target == i;
    }
}
