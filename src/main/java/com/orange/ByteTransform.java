package com.orange;

import com.evrivo.developmentkit.Util;

import java.nio.charset.StandardCharsets;

/**
 * The text layer of the stored key blocks: a block is kept as the characters of its hex form, so
 * toHex turns 16 bytes into the 64 hex digits of those 32 characters, and toText reads such
 * characters back as the hex text they spell.
 */
public final class ByteTransform {

    public static String toHex(byte[] block) {
        return Util.bytesToHex(Util.bytesToHex(block).getBytes(StandardCharsets.US_ASCII));
    }

    public static String toText(byte[] characters) {
        return new String(characters, StandardCharsets.US_ASCII);
    }
}
