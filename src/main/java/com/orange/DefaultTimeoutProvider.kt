/*
 * A function object that always returns 1000 when invoked.
 */
package com.orange

object DefaultTimeoutProvider : () -> Long {
    override fun invoke(): Long = 1000
}
