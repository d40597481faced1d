package com.orange;

/** Small helpers shared by several com.orange classes. */
public class SqlUtil {

  /** A builder that holds the text followed by the separator. */
  public static StringBuilder joinBuilder(String text, String separator) {
    return new StringBuilder(text).append(separator);
  }

  /** A new array of the same component type as the given one, with the given length. */
  public static Object newArrayLike(Object[] array, int length) {
    return java.lang.reflect.Array.newInstance(array.getClass().getComponentType(), length);
  }

  /** Appends first and then second to builder and returns the whole text. */
  public static String appendAll(StringBuilder builder, String first, String second) {
    return builder.append(first).append(second).toString();
  }
}
