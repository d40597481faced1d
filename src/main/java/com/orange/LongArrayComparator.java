/*
 * Singleton comparator that orders long arrays lexicographically. The first differing element
 * decides, using signed comparison. When one array is a prefix of the other, the shorter comes
 * first; for example, {1, 2} sorts before {1, 2, 0}.
 */
package com.orange;

import com.google.common.primitives.Longs;

import java.util.Comparator;

public enum LongArrayComparator implements Comparator {
    INSTANCE;

    @Override
    public final int compare(Object o, Object o2) {
        long[] jArr = (long[]) o;
        long[] jArr2 = (long[]) o2;
        int min = Math.min(jArr.length, jArr2.length);
        for (int i = 0; i < min; i++) {
            int compare = Longs.compare(jArr[i], jArr2[i]);
            if (compare != 0) {
                return compare;
            }
        }
        return jArr.length - jArr2.length;
    }
}
