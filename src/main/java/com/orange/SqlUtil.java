package com.orange;

/** Small helpers shared by several com.orange classes. */
public class SqlUtil {

  /** A builder that holds the text followed by the separator. */
  public static StringBuilder joinBuilder(String text, String separator) {
    return new StringBuilder(text).append(separator);
  }
}
