package com.oblevex.justinmobile.obscured

/** The protocol version a reader selects, by the last two bytes of the AID. */
enum class StackVersion(private val id: String) {
    STACK_0100("0100"),
    STACK_0200("0200"),
    STACK_UNKNOWN("");

    fun id(): String = id
}

object StackVersionIds {
    @JvmStatic
    fun idOf(id: String): ByteArray = HexUtils.hexToBytes(id)
}
