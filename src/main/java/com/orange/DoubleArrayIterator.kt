package com.orange

import java.util.NoSuchElementException

import kotlin.collections.DoubleIterator

/**
 * An iterator over a double array.
 */
class DoubleArrayIterator(private val array: DoubleArray) : DoubleIterator() {
    /**
     * Position of the next element; it equals array.size once the array is used up.
     */
    private var index = 0

    /**
     * Returns `true` if the iteration has more elements.
     */
    public override fun hasNext(): Boolean = index < array.size

    /**
     * Returns the next element in the iteration.
     */
    public override fun nextDouble(): Double {
        // Bounds are found by catching the array exception rather than by checking hasNext.
        try {
            return array[index++]
        } catch (e: ArrayIndexOutOfBoundsException) {
            // Restores the index so that a failed call does not advance past the end.
            index--
            throw NoSuchElementException(e.message)
        }
    }
}
