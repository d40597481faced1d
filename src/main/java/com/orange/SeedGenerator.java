package com.orange;

import java.security.SecureRandom;

/**
 * Draws seed bytes from a SecureRandom's seed source.
 */
public final class SeedGenerator {
    public final SecureRandom random;

    public SeedGenerator(SecureRandom random) {
        this.random = random;
    }

    public byte[] generateSeed(int numBytes) {
        return random.generateSeed(numBytes);
    }
}
