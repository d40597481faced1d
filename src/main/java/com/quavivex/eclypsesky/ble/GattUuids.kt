package com.quavivex.eclypsesky.ble

import com.quavivex.eclypsesky.util.ByteHelper
import kotlin.ExperimentalUnsignedTypes

/**
 * The controller's GATT service and characteristics. Their UUIDs share one base and differ in the
 * 16-bit identifier at bytes 12 and 13; the bytes are kept in the little-endian order that BLE
 * sends them in.
 */
@ExperimentalUnsignedTypes
object GattUuids {
    private val base = ubyteArrayOf(
        0x1Bu, 0x7Eu, 0x52u, 0xC4u, 0x3Au, 0x9Du, 0x61u, 0xB0u,
        0x4Fu, 0x48u, 0xE2u, 0x05u, 0x00u, 0x00u, 0x8Cu, 0x3Fu,
    )

    const val SERVICE = 0x0100

    /** Each characteristic's 16-bit identifier by its name. */
    val characteristics = linkedMapOf(
        "globalConfiguration" to 0x0101,
        "actionConfiguration" to 0x0102,
        "blindConfiguration" to 0x0103,
        "lightConfiguration" to 0x0104,
        "globalLiveData" to 0x0111,
        "actionLiveData" to 0x0112,
        "blindLiveData" to 0x0113,
        "lightLiveData" to 0x0114,
        "command" to 0x0120,
    )

    fun uuid(id: Int): String {
        val bytes = base.copyOf()
        bytes[12] = (id and 0xFF).toUByte()
        bytes[13] = (id shr 8).toUByte()
        return ByteHelper.getUuidAsStringFromByteArray(bytes)
    }
}
