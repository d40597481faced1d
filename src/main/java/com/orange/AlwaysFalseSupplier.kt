/*
 * Supplies false on every call to any caller that takes a Boolean-returning function.
 */
package com.orange

object AlwaysFalseSupplier : () -> Boolean {
  override fun invoke(): Boolean { return false }
}
