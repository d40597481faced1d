package com.oblevex.justinmobile.obscured

/**
 * Builds the one-byte-headed records of a key and its audit: a permission byte before a nested
 * tag, the long-form tag marker before a tag number, the operation result before audit records.
 */
object AuditCrypto {
    @JvmStatic
    fun prependByte(first: Byte, rest: ByteArray): ByteArray = byteArrayOf(first) + rest

    @JvmStatic
    fun prefixWithTag(tag: Byte, rest: ByteArray): ByteArray = prependByte(tag, rest)

    @JvmStatic
    fun protect(access: Byte, encoded: ByteArray): ByteArray = prependByte(access, encoded)

    /** The audit as the lock reads it back: the result byte, then the serialized records. */
    @JvmStatic
    fun encrypt(result: Byte, serialized: ByteArray): ByteArray = prependByte(result, serialized)
}
