package com.orange;

/**
 * Positions in the card SDK's character table (Util.buildAlphabet) from which it assembles its
 * column, path and request names. Plain arithmetic that keeps every position among the table's
 * letters, so each name is a valid identifier and comes out the same wherever it is built.
 */
public final class IndexCalc {
    static final int LETTERS = 52;

    public static int shift(int a, int b, int c) {
        return Math.floorMod(a * b + c, LETTERS);
    }

    public static int shiftBack(int a, int b, int c) {
        return Math.floorMod(a * b - c, LETTERS);
    }

    public static int combine(int a, int b, int c) {
        return shift(a, b, c);
    }

    public static int offset(int a, int b, int c) {
        return shiftBack(a, b, c);
    }
}
