package com.orange

import kotlin.ExperimentalUnsignedTypes

/**
 * The bytes of the collection, in its order, as one array.
 */
@ExperimentalUnsignedTypes
fun Collection<UByte>.toUByteArray(): UByteArray {
    val result = UByteArray(size)
    forEachIndexed { i, b -> result[i] = b }
    return result
}
