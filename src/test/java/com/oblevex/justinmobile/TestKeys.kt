package com.oblevex.justinmobile

import com.oblevex.justinmobile.obscured.HexUtils

/** Digital keys in their hex form, built tag by tag, for the tests. */
object TestKeys {
    /** The key's NFC session key kN. */
    val SESSION_KEY = ByteArray(16) { (0x10 + it).toByte() }

    fun tlv(tag: Int, value: ByteArray): ByteArray {
        val n = value.size
        val length = when {
            n < 0x80 -> byteArrayOf(n.toByte())
            n < 0x100 -> byteArrayOf(0x81.toByte(), n.toByte())
            else -> byteArrayOf(0x82.toByte(), (n shr 8).toByte(), n.toByte())
        }
        return byteArrayOf(tag.toByte()) + length + value
    }

    /** A general purpose tag inside a read tag, with its permission byte. */
    fun general(tag: Int, permissions: Int, value: ByteArray) =
        tlv(0x07, byteArrayOf(permissions.toByte()) + tlv(tag, value))

    /** The mandatory raw tags (session, audit, write), then general purpose tags in id order. */
    fun key(vararg generals: ByteArray): String =
        HexUtils.toHex(
            tlv(0x04, SESSION_KEY) + tlv(0x05, byteArrayOf(0)) + tlv(0x06, byteArrayOf(0, 0)) +
                generals.fold(byteArrayOf()) { acc, b -> acc + b },
        )

    /** A key a reader can open: a result tag it may write and an access tag it may read in session. */
    val READER_KEY = key(general(0x08, 0x0B, byteArrayOf()), general(0x0A, 0x01, byteArrayOf(0x2A)))
}
