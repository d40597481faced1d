package com.orange;

import java.util.Random;

/**
 * Gives each thread its own non-zero hash, which picks the stripe it updates; kind tells the
 * sources apart.
 */
public final class StripeHashSource extends ThreadLocal<int[]> {
    private static final Random random = new Random();
    public final int kind;

    public StripeHashSource(int kind) {
        this.kind = kind;
    }

    @Override
    protected int[] initialValue() {
        int hash = random.nextInt();
        return new int[] {hash == 0 ? 1 : hash};
    }
}
