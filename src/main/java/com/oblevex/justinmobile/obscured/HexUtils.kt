package com.oblevex.justinmobile.obscured

/**
 * Hexadecimal text to bytes and back; letters are written upper case and read in either case.
 */
object HexUtils {
    private const val DIGITS = "0123456789ABCDEF"

    @JvmStatic
    fun isHex(text: String?): Boolean =
        text != null && text.length % 2 == 0 && text.all { Character.digit(it, 16) >= 0 }

    @JvmStatic
    fun isValidHex(text: String?): Boolean = isHex(text)

    /** @throws IllegalArgumentException when the text is not an even run of hex digits. */
    @JvmStatic
    fun hexToBytes(text: String): ByteArray {
        require(isHex(text)) { "Invalid hex data" }
        return ByteArray(text.length / 2) {
            ((Character.digit(text[2 * it], 16) shl 4) or Character.digit(text[2 * it + 1], 16)).toByte()
        }
    }

    @JvmStatic
    fun hexToByte(text: String): Byte = hexToBytes(text)[0]

    @JvmStatic
    fun toHex(bytes: ByteArray): String {
        val out = StringBuilder(bytes.size * 2)
        for (b in bytes) {
            out.append(DIGITS[(b.toInt() shr 4) and 0x0F]).append(DIGITS[b.toInt() and 0x0F])
        }
        return out.toString()
    }
}
