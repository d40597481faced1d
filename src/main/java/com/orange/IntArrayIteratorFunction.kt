/*
 * Produces an iterator over an IntArray, signed for kind 0 and unsigned for any other kind, so -1
 * reads as 4294967295.
 */
package com.orange

@OptIn(ExperimentalUnsignedTypes::class)
class IntArrayIteratorFunction(
    private val array: IntArray,
    private val kind: Int,
) : () -> Iterator<*> {
    override fun invoke(): Iterator<*> =
        when (kind) {
            0 -> array.iterator()
            else -> array.asUIntArray().iterator()
        }
}
