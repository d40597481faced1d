package com.orange;

/**
 * Arithmetic the card SDK's key and packet builders share: a term of a power series, a mix of four
 * values reduced modulo a bound, and a scaled distance between two values.
 */
public class MathUtil {

    /** acc plus numerator / n^power. */
    public static double accumulate(double n, double power, double numerator, double acc) {
        return acc + numerator / Math.pow(n, power);
    }

    /** a + b - c reduced into 0 .. bound-1. */
    public static int combine(int a, int b, int c, int bound) {
        return Math.floorMod(a + b - c, bound);
    }

    /** |a - b| scaled by scale / divisor. */
    public static double deviation(double a, double b, double scale, double divisor) {
        return Math.abs(a - b) * scale / divisor;
    }

    public static int mulAdd(int a, int b, int c, int d) {
        return a * b + c * d;
    }

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }

    public static int charIndex(int a, int b, int c) {
        return IndexCalc.shift(a, b, c);
    }

    public static int shiftedIndex(int a, int b, int c) {
        return IndexCalc.shiftBack(a, b, c);
    }
}
