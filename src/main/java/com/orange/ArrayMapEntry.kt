/*
 * Views one slot of two parallel key and value arrays as a map entry; reads and setValue work on
 * the shared arrays themselves, not on copies.
 */
package com.orange

class ArrayMapEntry<K, V>(
    val index: Int,
    val keys: Array<Any?>,
    val values: Array<Any?>
) : MutableMap.MutableEntry<K, V> {
    override val key: K
        @Suppress("UNCHECKED_CAST")
        get() = keys[index] as K

    override val value: V
        @Suppress("UNCHECKED_CAST")
        get() = values[index] as V

    override fun setValue(newValue: V): V {
        @Suppress("UNCHECKED_CAST")
        val oldValue = values[index] as V
        values[index] = newValue
        return oldValue
    }
}
