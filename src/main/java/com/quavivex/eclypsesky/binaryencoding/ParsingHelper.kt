package com.quavivex.eclypsesky.binaryencoding

import com.quavivex.eclypsesky.util.ByteHelper
import kotlin.ExperimentalStdlibApi
import kotlin.ExperimentalUnsignedTypes

/**
 * Clears the MSB of every byte and packs the remaining 7-bit groups, least significant first, into an integer.
 */
@ExperimentalUnsignedTypes
fun UByteArray.removeMsbFromVariablePayload(): UByteArray {
    // Each byte carries 7 payload bits, so two bytes 0x85, 0x01 give 5 + (1 shl 7) = 133; groups
    // beyond 32 bits are shifted out of the UInt.
    var uint = 0u
    this.forEachIndexed { i, b ->
        uint += ((b.toUInt() and 0x80u.inv()) shl (i * 7))
    }
    return ByteHelper.toUByteArray(uint)
}

/**
 * Shifts the whole value right by one bit, carrying bits down from each following byte.
 * If the LSB of the first byte was set, flip the bits of every byte.
 */
@ExperimentalUnsignedTypes
fun UByteArray.xorIfLsbSet(): UByteArray {
    // The LSB is read before the shift below, which discards it.
    val invert = (this[0].toUInt() and 1u) == 1u
    this.indices.forEach { i ->
        val carry = if (i + 1 < this.size) this[i + 1].toUInt() shl 7 else 0u
        this[i] = ((this[i].toUInt() shr 1) or carry).toUByte()
    }
    if (invert) {
        // Every byte is inverted, not just the first, so the whole packed value is flipped when
        // the sign bit was set.
        this.indices.forEach { i ->
            this[i] = this[i].inv()
        }
    }
    return this
}

/**
 * Convert our custom uint 7b payload to an signed integer.
 */
@ExperimentalUnsignedTypes
fun UByteArray.toSignedInt(): Int {
    // Order matters: 7-bit groups are packed first, then the low bit is treated as the sign flag
    // of the packed value.
    return ByteHelper.toInt(this.removeMsbFromVariablePayload().xorIfLsbSet())
}

/**
 * Convert our custom uint 7b payload to an unsigned integer.
 */
@ExperimentalUnsignedTypes
fun UByteArray.toUnsignedInt(): Int {
    return ByteHelper.toUInt(this.removeMsbFromVariablePayload()).toInt()
}

/**
 * Convert our custom encoded 32-bit float bytes to a float.
 */
@ExperimentalUnsignedTypes
fun UByteArray.toFloat(): Float {
    return ByteHelper.toFloat(this)
}

/**
 * Convert our custom array of bytes to an UTF-8 String.
 */
@ExperimentalUnsignedTypes
@ExperimentalStdlibApi
fun UByteArray.toUTF8String(): String {
    // Malformed UTF-8 sequences do not throw here; decodeToString replaces them.
    return this.asByteArray().decodeToString()
}
