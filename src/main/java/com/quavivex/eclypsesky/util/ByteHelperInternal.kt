package com.quavivex.eclypsesky.util

import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.ExperimentalUnsignedTypes

/**
 * Conversions between numbers and their bytes in the platform's byte order; ByteHelper is the
 * public face of these.
 */
@ExperimentalUnsignedTypes
internal object ByteHelperInternal {
    val isLittleEndian = ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN

    private fun read(value: UByteArray) = ByteBuffer.wrap(value.asByteArray()).order(ByteOrder.nativeOrder())

    private fun write(size: Int) = ByteBuffer.allocate(size).order(ByteOrder.nativeOrder())

    fun toShort(value: UByteArray): Short = read(value).short

    fun toInt(value: UByteArray): Int = read(value).int

    fun toUInt(value: UByteArray): UInt = read(value).int.toUInt()

    fun toFloat(value: UByteArray): Float = read(value).float

    fun toUByteArray(value: UShort): UByteArray = write(2).putShort(value.toShort()).array().asUByteArray()

    fun toUByteArray(value: UInt): UByteArray = write(4).putInt(value.toInt()).array().asUByteArray()

    fun toUByteArray(value: Float): UByteArray = write(4).putFloat(value).array().asUByteArray()
}

/**
 * Payloads are little-endian: bytes in the platform's order are turned around on a big-endian
 * platform, in place.
 */
@ExperimentalUnsignedTypes
internal fun UByteArray.reverseIfBigEndian() {
    if (!ByteHelperInternal.isLittleEndian) reverse()
}
