package com.oblevex.justinmobile.obscured

/**
 * The id of a key tag: its bytes, compared by content and ordered as unsigned numbers.
 */
class TagId(bytes: ByteArray) : Comparable<TagId> {
    val bytes: ByteArray = bytes.copyOf()

    override fun compareTo(other: TagId): Int = ByteUtils.encode(bytes).compareTo(ByteUtils.encode(other.bytes))

    override fun equals(other: Any?): Boolean = other is TagId && bytes.contentEquals(other.bytes)

    override fun hashCode(): Int = bytes.contentHashCode()

    override fun toString(): String = HexUtils.toHex(bytes)
}
