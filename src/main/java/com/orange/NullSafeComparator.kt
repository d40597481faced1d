package com.orange

/**
 * Orders nulls first (kind 0) or last (any other kind) and delegates other values to [comparator].
 */
public class NullSafeComparator(val comparator: Comparator<Any?>,
    val kind: Int): Comparator<Any?> {
  /**
   * Identical references, including two nulls, compare as 0 before the null checks.
   */
  override fun `compare`(a: Any?, b: Any?): Int {
    return when (this.kind) {
      0 -> {
        if (a === b) 0
        else if (a == null) -1
        else if (a != null && b == null) 1
        else comparator.`compare`(a, b)
      }
      else -> {
        if (a === b) 0
        else if (a == null) 1
        else if ((a != null) && (b == null)) -1
        else comparator.`compare`(a, b)
      }
    }
  }
}
