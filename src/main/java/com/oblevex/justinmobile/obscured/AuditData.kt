package com.oblevex.justinmobile.obscured

import com.oblevex.justinmobile.sdk.model.JustinResult

/**
 * The audit a lock leaves in a key: its first byte is the operation result, the rest the audit
 * records (TLV), handed on as hex.
 */
class AuditData(private val data: ByteArray) {
    val result: JustinResult
        get() = JustinResult(
            data[0].toInt() and 0xFF,
            if (data.size > 1) HexUtils.toHex(data.copyOfRange(1, data.size)) else null,
        )

    fun toBytes(): ByteArray = data.copyOf()
}
