package com.quavivex.eclypsesky.ble

import kotlin.ExperimentalUnsignedTypes

/**
 * An access point that the controller hears, with the signal strength it hears it at, in dBm.
 */
data class AccessPoint(val id: Int, val rssi: Int)

/**
 * Reads a controller's BLE advertisement: a run of structures, each its length (type and data),
 * its type and its data. The manufacturer-specific structure holds the company identifier (two
 * bytes, little-endian), then one 3-byte entry per access point the controller hears: the access
 * point's identifier (two bytes, little-endian) and the signed RSSI.
 */
@ExperimentalUnsignedTypes
object Advertising {
    private const val MANUFACTURER_SPECIFIC_DATA = 0xFF
    private const val ENTRY_SIZE = 3

    /** The manufacturer-specific data, company identifier first, or null when there is none. */
    fun manufacturerData(advertisingData: UByteArray): UByteArray? {
        var i = 0
        while (i < advertisingData.size) {
            val length = advertisingData[i].toInt()
            if (length == 0) break
            require(i + length < advertisingData.size) { "Advertising data ends inside the structure at byte $i" }
            if (advertisingData[i + 1].toInt() == MANUFACTURER_SPECIFIC_DATA) {
                return advertisingData.copyOfRange(i + 2, i + 1 + length)
            }
            i += length + 1
        }
        return null
    }

    private fun UByteArray.uint16At(i: Int) = this[i].toInt() or (this[i + 1].toInt() shl 8)

    fun companyId(manufacturerData: UByteArray): Int {
        require(manufacturerData.size >= 2) { "Manufacturer data has no company identifier" }
        return manufacturerData.uint16At(0)
    }

    /** The strongest access point heard at threshold dBm or more, or null when there is none. */
    fun accessPointWithManufacturerData(advertisingData: UByteArray, threshold: Int): AccessPoint? {
        val data = manufacturerData(advertisingData) ?: return null
        require((data.size - 2) % ENTRY_SIZE == 0) { "Manufacturer data holds a partial access point entry" }
        return (2 until data.size step ENTRY_SIZE)
            .map { AccessPoint(data.uint16At(it), data[it + 2].toByte().toInt()) }
            .filter { it.rssi >= threshold }
            .maxByOrNull { it.rssi }
    }
}
