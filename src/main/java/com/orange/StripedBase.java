package com.orange;

import com.google.common.base.Preconditions;
import com.google.common.math.IntMath;

/**
 * A fixed number of stripes, rounded up to a power of two; mask picks a stripe from a hash, and is
 * -1 (every bit) when the count is past the largest int power of two.
 */
public abstract class StripedBase {
    public final int mask;

    public StripedBase(int stripes) {
        Preconditions.checkArgument(stripes > 0, "Stripes must be positive");
        this.mask = stripes > 1 << 30 ? -1 : IntMath.ceilingPowerOfTwo(stripes) - 1;
    }

    public abstract Object getAt(int index);

    public abstract int size();
}
