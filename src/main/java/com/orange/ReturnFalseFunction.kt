package com.orange

/**
 * Function that always returns false.
 */
object SkipDownstreamException : () -> Boolean {
  /**
   * Always returns false, regardless of caller state.
   */
  override fun invoke(): Boolean = false
}
