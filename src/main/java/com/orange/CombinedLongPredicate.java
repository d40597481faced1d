/*
 * Joins two failable long predicates: mode 0 is a short-circuit AND, and any other mode is a
 * short-circuit OR.
 */
package com.orange;

import org.apache.commons.lang3.function.FailableLongPredicate;

public final class CombinedLongPredicate implements FailableLongPredicate {
    public final int mode;
    public final FailableLongPredicate first;
    public final FailableLongPredicate second;

    public CombinedLongPredicate(FailableLongPredicate first, FailableLongPredicate second, int i) {
        this.mode = i;
        this.first = first;
        this.second = second;
    }

    @Override  // org.apache.commons.lang3.function.FailableLongPredicate
    public final boolean test(long l) throws Throwable {
        // If first gives false for 5, mode 0 returns false without calling second, while OR mode
        // calls second and returns its answer; a throwable from either predicate propagates.
        switch(this.mode) {
            case 0:
                return !this.first.test(l) ? false : this.second.test(l);
            default:
                return !this.first.test(l) && !this.second.test(l) ? false : true;
        }
    }
}
