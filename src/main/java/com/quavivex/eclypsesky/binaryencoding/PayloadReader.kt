package com.quavivex.eclypsesky.binaryencoding

import kotlin.ExperimentalStdlibApi
import kotlin.ExperimentalUnsignedTypes

/**
 * Reads the fields of a configuration payload in order. A number is a variable payload: 7 bits in
 * each byte, least significant group first, the MSB set on every byte but the last. A string is
 * its length in bytes, as an unsigned number, followed by its UTF-8 bytes.
 */
@ExperimentalUnsignedTypes
class PayloadReader(private val data: UByteArray) {
    private var position = 0

    private fun take(count: Int): UByteArray {
        require(position + count <= data.size) { "Payload of ${data.size} bytes ends inside a field at byte $position" }
        return data.copyOfRange(position, position + count).also { position += count }
    }

    private fun nextVariable(): UByteArray {
        var end = position
        while (end < data.size && data[end].toUInt() and 0x80u != 0u) end++
        return take(end - position + 1)
    }

    fun readUnsignedInt() = nextVariable().toUnsignedInt()

    fun readSignedInt() = nextVariable().toSignedInt()

    fun readBoolean() = readUnsignedInt() != 0

    @ExperimentalStdlibApi
    fun readString() = take(readUnsignedInt()).toUTF8String()
}
