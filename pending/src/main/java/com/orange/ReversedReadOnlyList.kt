/*
 * Shows a list back to front without copying it: size matches the delegate, get maps each index
 * through reverseElementIndex, and the iterators walk the delegate's asReversed view.
 */
package com.orange

class ReversedReadOnlyList<T>(val delegate: List<T>) : AbstractList<T>() {
    override val size: Int
        get() = delegate.size

    override fun get(index: Int): T {
        return delegate[this.reverseElementIndex(index)]
    }

    // Iterators walk a reversed read-only view of the same delegate
    override fun listIterator(): ListIterator<T> = delegate.asReversed().listIterator(0)
    override fun listIterator(index: Int): ListIterator<T> = delegate.asReversed().listIterator(index)
    override fun iterator(): Iterator<T> = delegate.asReversed().listIterator(0)
}
