/*
 * Singleton predicate that ignores all context and returns false on every call.
 */
package com.orange

object AlwaysFalseFunction : () -> Boolean {
    override fun invoke(): Boolean = false
}
