/*
 * Supplier whose every call returns null in place of a string.
 */
package com.orange

object NullStringSupplier : () -> String? {
    override fun invoke(): String? {
        return null
    }

}
