/*
 * Returns an iterator over the same array: signed Long values for kind 0, and for any other kind
 * the same bits read as ULong.
 */
package com.orange

class LongArrayIteratorProvider(
    @JvmField val array: LongArray,
    @JvmField val kind: Int,
) : () -> Any {
    @OptIn(ExperimentalUnsignedTypes::class)
    override fun invoke(): Any =
        when (kind) {
            0 -> array.iterator()
            else -> array.asULongArray().iterator()
        }
}
