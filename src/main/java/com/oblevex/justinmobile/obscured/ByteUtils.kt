package com.oblevex.justinmobile.obscured

/**
 * Byte helpers of the key codec: hex text, and tag ids read as big-endian numbers.
 */
object ByteUtils {
    @JvmStatic
    fun toHex(bytes: ByteArray): String = HexUtils.toHex(bytes)

    @JvmStatic
    fun toHexString(bytes: ByteArray): String = HexUtils.toHex(bytes)

    @JvmStatic
    fun toText(bytes: ByteArray): String = HexUtils.toHex(bytes)

    @JvmStatic
    fun byteToHex(b: Byte): String = HexUtils.toHex(byteArrayOf(b))

    /** The tag number that the id bytes spell, big-endian. */
    @JvmStatic
    fun encode(bytes: ByteArray): Long = bytes.fold(0L) { acc, b -> (acc shl 8) or (b.toLong() and 0xFF) }

    /** The bytes of a hex text, as [ByteCodec.encode] writes a tag number. */
    @JvmStatic
    fun decode(hex: String): ByteArray = HexUtils.hexToBytes(hex)
}
