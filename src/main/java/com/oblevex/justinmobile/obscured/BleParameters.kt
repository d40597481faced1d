/*
 * Splits a hex-encoded BLE parameter string into a two-character header, a four-character address
 * and an optional trailing frame. The address is turned into bytes and their order is reversed.
 * Any remaining characters become a BleFrame tagged with the protocol version that matches
 * bleVersion. Version 1 input must be exactly 6 characters, so it never has a frame. Version 2
 * input needs at least 6 characters.
 */
package com.oblevex.justinmobile.obscured

class BleParameters(val data: String, bleVersion: BleVersion) {
    var reversedAddress: String = ""
        private set

    val header: String
    var frame: BleFrame? = null
        private set

    init {
        // 2 header chars, 4 address chars, then an optional frame
        if (bleVersion == BleVersion.VERSION_BLE_1 && data.length != 6) {
            throw IllegalArgumentException(
                "Invalid BLE parameters size, " +
                        "expected 6 bytes and got " + data.length
            )
        }
        if (bleVersion == BleVersion.VERSION_BLE_2 && data.length < 6) {
            throw IllegalArgumentException(
                "Invalid BLE parameters size, " +
                        "expected 6 or more bytes and got " + data.length
            )
        }

        this.header = data.substring(0, 2)
        val address = data.substring(2, 6)

        val frame = data.substring(6)
        // Example: address "1A2B" becomes the bytes 0x1A, 0x2B, which are reversed to 0x2B, 0x1A
        // before being turned back into hex.
        try {
            val alstValue = HexUtils.hexToBytes(address)
            alstValue.reverse()
            this.reversedAddress = ByteUtils.toHex(alstValue)
            if (frame.isNotEmpty()) {
                this.frame = BleFrame(
                    (if (frame.isEmpty()) byteArrayOf(0) else HexUtils.hexToBytes(frame)),
                    if (bleVersion == BleVersion.VERSION_BLE_1) BleProtocolVersion.VERSION_BLE_1 else BleProtocolVersion.VERSION_BLE_2
                )
            }
        } catch (e: Throwable) {
            // Failures inside the parsing are rethrown as IllegalArgumentException, so callers
            // only have to handle that one type, the same one the size checks throw.
            if (e is IllegalArgumentException) {
                throw e
            }
            throw IllegalArgumentException(e)
        }
    }
}
