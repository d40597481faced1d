/*
 * Iterates a LongArray from front to back and turns an out-of-range read into the
 * NoSuchElementException that the Iterator contract expects.
 */
package com.orange

import java.util.NoSuchElementException
import kotlin.collections.LongIterator

class LongArrayIterator(
    private val array: LongArray,
) : LongIterator() {
    private var position: Int = 0

    override fun hasNext(): Boolean = position < array.size

    override fun nextLong(): Long {
        try {
            return array[position++]
        } catch (exception: ArrayIndexOutOfBoundsException) {
            // The index was already incremented before the read failed, so this restores position
            // to size and hasNext keeps returning false.
            position--
            throw NoSuchElementException(exception.message)
        }
    }
}
