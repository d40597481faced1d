package com.orange;

import org.bouncycastle.crypto.prng.EntropySource;

/**
 * Entropy of bits bits at a time, each block fresh from the seed generator.
 */
public final class SeedEntropySource implements EntropySource {
    public final SeedGenerator generator;
    public final int bits;

    public SeedEntropySource(SeedGenerator generator, int bits) {
        this.generator = generator;
        this.bits = bits;
    }

    @Override
    public boolean isPredictionResistant() {
        return true;
    }

    @Override
    public byte[] getEntropy() {
        return generator.generateSeed((bits + 7) / 8);
    }

    @Override
    public int entropySize() {
        return bits;
    }
}
