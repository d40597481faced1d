package com.oblevex.justinmobile.obscured

/**
 * A frame that names the key a lock asks for: 8 bytes of installation id, then in version 2
 * layouts 4 bytes of unit id; both are handed on as hex.
 */
class BleFrame(data: ByteArray, version: BleProtocolVersion) {
    val installationId: String
    val unitId: String?

    init {
        val v2 = version == BleProtocolVersion.VERSION_BLE_2 || version == BleProtocolVersion.VERSION_NFC_2
        require(data.size >= if (v2) 12 else 8) { "Frame too short: ${data.size} bytes" }
        installationId = HexUtils.toHex(data.copyOfRange(0, 8))
        unitId = if (v2) HexUtils.toHex(data.copyOfRange(8, 12)) else null
    }

    fun installationId(): String = installationId

    fun unitId(): String? = unitId
}
