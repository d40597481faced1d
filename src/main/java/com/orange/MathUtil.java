package com.orange;

/** Small helpers shared by several com.orange classes. */
public class MathUtil {

  /** A builder that starts with the text. */
  public static StringBuilder toBuilder(String text) {
    return new StringBuilder(text);
  }
}
