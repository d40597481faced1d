package com.orange

/**
 * Function that always returns 10.
 */
object ReturnTenFunction : () -> Int {
  /**
   * Always returns 10, regardless of caller state.
   */
  override fun invoke(): Int = 10
}
