package com.oblevex.justinmobile.obscured

import com.orange.AdStructure
import com.orange.AdvertisementParser

/**
 * A lock's advertisement (README: "BLE locks"): its AD structures by type, the TX power (0x0A),
 * the 128-bit service UUID list (0x07, little-endian) and the manufacturer data (0xFF).
 */
object AdvertisementData {
    @JvmField
    val parser = Parser()

    class Parser {
        /** The AD structures of a scan record, by AD type; the first of each type counts. */
        fun parse(scanRecord: ByteArray): Map<Int, ByteArray> {
            val out = LinkedHashMap<Int, ByteArray>()
            for (structure in AdvertisementParser.parser.parse(scanRecord)) {
                (structure as AdStructure).let { out.putIfAbsent(it.type, it.data) }
            }
            return out
        }

        fun getTxPower(data: ByteArray): Int = data[0].toInt()

        /** The first UUID of the list, big-endian as [GattUuids.SERVICE_UUID_BYTES]. */
        fun getServiceUuidBytesOf(data: ByteArray): ByteArray = data.copyOfRange(0, minOf(16, data.size)).reversedArray()

        fun parseDigitalKeyInfo(data: ByteArray): DigitalKeyAdvertisement? =
            if (data.size >= 3) DigitalKeyAdvertisement(((data[1].toInt() and 0xFF) shl 8) or (data[0].toInt() and 0xFF), data[2].toInt()) else null
    }
}

/**
 * A lock's manufacturer data: the company id (little-endian on air), then a flag byte: 0x01 the
 * lock takes digital keys now, 0x02 it opens only for a phone held near.
 */
class DigitalKeyAdvertisement(private val companyId: Int, private val flags: Int) {
    fun isValid(): Boolean = companyId == COMPANY_ID

    fun isDigitalKeyReady(): Boolean = flags and 0x01 != 0

    fun isNearOnly(): Boolean = flags and 0x02 != 0

    companion object {
        const val COMPANY_ID = 0xFFFF
    }
}
