package com.oblevex.justinmobile.obscured

import java.nio.ByteBuffer

/**
 * Arithmetic on big-endian byte arrays. The shifts count bits and keep the array's size:
 * [shiftLeft] moves bits toward the array's end (the number grows smaller), [shiftRight] toward
 * its start, as the tag-number packing in [TlvCodec] uses them.
 */
object ByteMath {
    @JvmStatic
    fun toHex(bytes: ByteArray): String = HexUtils.toHex(bytes)

    @JvmStatic
    fun toHexString(bytes: ByteArray): String = HexUtils.toHex(bytes)

    @JvmStatic
    fun bitOr(a: ByteArray, b: ByteArray): ByteArray =
        ByteArray(a.size) { (a[it].toInt() or b[it].toInt()).toByte() }

    @JvmStatic
    fun bitAnd(a: ByteArray, b: ByteArray): ByteArray =
        ByteArray(a.size) { (a[it].toInt() and b[it].toInt()).toByte() }

    @JvmStatic
    fun shiftLeft(bytes: ByteArray, bits: Int): ByteArray = shift(bytes, -bits)

    @JvmStatic
    fun shiftRight(bytes: ByteArray, bits: Int): ByteArray = shift(bytes, bits)

    /** Shifts the array's number left by [bits] (right when negative), dropping what overflows. */
    private fun shift(bytes: ByteArray, bits: Int): ByteArray {
        var value = java.math.BigInteger(1, bytes)
        value = if (bits >= 0) value.shiftLeft(bits) else value.shiftRight(-bits)
        val raw = value.toByteArray()
        val out = ByteArray(bytes.size)
        val n = minOf(raw.size, out.size)
        System.arraycopy(raw, raw.size - n, out, out.size - n, n)
        return out
    }

    @JvmStatic
    fun bytesToLong(bytes: ByteArray): Long = ByteUtils.encode(bytes)

    @JvmStatic
    fun intToBytes(value: Int): ByteArray = ByteBuffer.allocate(4).putInt(value).array()

    @JvmStatic
    fun longToBytes(value: Long): ByteArray = ByteBuffer.allocate(8).putLong(value).array()

    @JvmStatic
    fun concat(a: ByteArray, b: ByteArray): ByteArray = a + b

    /** Rotates the bytes by one place: RIGHT moves the last byte to the front, LEFT the first to the end. */
    @JvmStatic
    fun rotateBytesN(bytes: ByteArray, direction: RotationSpec.RotationDirection): ByteArray? {
        if (bytes.isEmpty()) return bytes.copyOf()
        return when (direction) {
            RotationSpec.RotationDirection.RIGHT -> byteArrayOf(bytes.last()) + bytes.copyOfRange(0, bytes.size - 1)
            RotationSpec.RotationDirection.LEFT -> bytes.copyOfRange(1, bytes.size) + bytes[0]
        }
    }
}
