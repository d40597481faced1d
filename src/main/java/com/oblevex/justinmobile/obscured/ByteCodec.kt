package com.oblevex.justinmobile.obscured

object ByteCodec {
    /** A tag number as hex text of its significant bytes, at least one byte (0x01 gives "01"). */
    @JvmStatic
    fun encode(tag: Long): String {
        val bytes = ByteMath.longToBytes(tag)
        val first = bytes.indexOfFirst { it != 0.toByte() }.let { if (it < 0) bytes.size - 1 else it }
        return HexUtils.toHex(bytes.copyOfRange(first, bytes.size))
    }
}
