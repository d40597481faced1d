package com.orange;

/**
 * Positions in the character table (Util.buildAlphabet) for the hex values a Vcard builds: plain
 * arithmetic that keeps every position on the table's digits and upper-case A to F.
 */
public final class CharIndex {

    static int hexDigit(int n) {
        int digit = Math.floorMod(n, 16);
        return digit < 10 ? 58 + digit : digit - 10;
    }

    public static int of(int a, int b, int c) {
        return hexDigit(a * b + c);
    }

    public static int shifted(int a, int b, int c) {
        return hexDigit(a * b - c);
    }
}
