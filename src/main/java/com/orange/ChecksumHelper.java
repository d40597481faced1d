package com.orange;

import android.content.Context;

import java.security.SecureRandom;

/**
 * Blocks of the random source the card SDK draws its keys from. Byte 15 of a block matches the
 * checksum of the first 15 only by chance, so blocks that keep matching mean the source is fixed.
 */
public final class ChecksumHelper {
    private static final SecureRandom random = new SecureRandom();

    public static byte[] readBlock(Context context) {
        byte[] block = new byte[16];
        random.nextBytes(block);
        return block;
    }
}
