package com.orange;

/**
 * Small helpers shared by several com.orange classes. For the card SDK's key and packet builders:
 * a term of a power series, a mix of values reduced modulo a bound, a scaled distance between two
 * values, and positions in its character table.
 */
public class MathUtil {

  /** A builder that starts with the text. */
  public static StringBuilder toBuilder(String text) {
    return new StringBuilder(text);
  }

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

  public static int charIndex(int a, int b, int c) {
    return IndexCalc.shift(a, b, c);
  }

  public static int shiftedIndex(int a, int b, int c) {
    return IndexCalc.shiftBack(a, b, c);
  }
}
