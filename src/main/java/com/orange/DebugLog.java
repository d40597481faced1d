package com.orange;

import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Text helpers of the device framework: hex and ASCII conversion, padding, joining, ids, and a
 * debug dump of bytes.
 */
public final class DebugLog {
    /** Set while a reader exchange waits for its first data block (the card SDK). */
    public static boolean alertPending;

    private DebugLog() {
    }

    public static String bytesToHex(byte[] data) {
        if (data == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(String.format(Locale.US, "%02X", b & 0xFF));
        }
        return sb.toString();
    }

    /** Pairs of hex digits to bytes; null for null or for text that is not hex. */
    public static byte[] hexToBytes(String hex) {
        if (hex == null || hex.length() % 2 != 0) {
            return null;
        }
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                return null;
            }
            data[i] = (byte) (hi << 4 | lo);
        }
        return data;
    }

    public static void dump(byte[] data) {
        Log.d("DebugLog", String.valueOf(bytesToHex(data)));
    }

    /** The low 8 bits, most significant first, e.g. 5 gives "00000101". */
    public static String formatBits(int value) {
        StringBuilder sb = new StringBuilder();
        for (int bit = 7; bit >= 0; bit--) {
            sb.append((value >> bit) & 1);
        }
        return sb.toString();
    }

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean isNotEmpty(String text) {
        return !isNullOrEmpty(text);
    }

    public static String join(String separator, List<String> parts) {
        return String.join(separator, parts);
    }

    public static String newId() {
        return UUID.randomUUID().toString();
    }

    /** Pads with leading zeros to the given length. */
    public static String padLeft(String text, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = text.length(); i < length; i++) {
            sb.append('0');
        }
        return sb.append(text).toString();
    }

    public static String toAsciiString(int offset, int length, byte[] data) {
        return new String(data, offset, length, StandardCharsets.US_ASCII);
    }

    public static long now() {
        return System.currentTimeMillis();
    }
}
