package com.orange;

import com.evrivo.developmentkit.Util;

/**
 * A key derived from another by rounds of SHA-256, cut to 16 bytes.
 */
public final class KeyTransform {
    public final int rounds;

    public KeyTransform(int rounds) {
        this.rounds = rounds;
    }

    public byte[] apply(byte[] key) {
        byte[] value = key;
        for (int i = 0; i < rounds; i++) {
            value = CryptoUtil.sha256(value);
        }
        return Util.copyRange(value, 0, 16);
    }
}
