/*
 * Entropy source provider for Bouncy Castle random generators: each get call returns a new
 * SeedEntropySource that reads from the one shared SeedGenerator and passes on the requested bit
 * count.
 */
package com.orange;

import org.bouncycastle.crypto.prng.EntropySource;
import org.bouncycastle.crypto.prng.EntropySourceProvider;

public final class EntropySourceProviderImpl implements EntropySourceProvider {
    public final SeedGenerator source;

    public EntropySourceProviderImpl(SeedGenerator seedGenerator) {
        this.source = seedGenerator;
    }

    @Override // org.bouncycastle.crypto.prng.EntropySourceProvider
    public final EntropySource get(int i) {
        return new SeedEntropySource(this.source, i);
    }
}
