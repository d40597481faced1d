package com.quavivex.eclypsesky.util

import com.orange.FloatInstallTimeStore
import com.orange.InstallTimeStore
import com.orange.IntInstallTimeStore
import com.orange.toUByteArray

import java.util.Locale

import kotlin.ExperimentalUnsignedTypes
import kotlin.UByte
import kotlin.text.padStart

@ExperimentalUnsignedTypes
object ByteHelper {
    // Platform byte order, read once when the object is created
    private val littleEndian = ByteHelperInternal.isLittleEndian

    fun isLittleEndian() = littleEndian

    fun toShort(value: UByteArray) = ByteHelperInternal.toShort(value)

    fun toInt(value: UByteArray) = ByteHelperInternal.toInt(value)

    fun toUInt(value: UByteArray) = ByteHelperInternal.toUInt(value)

    fun toFloat(value: UByteArray) = ByteHelperInternal.toFloat(value)

    fun toUByteArray(value: UShort) = ByteHelperInternal.toUByteArray(value)

    fun toUByteArray(value: UInt) = ByteHelperInternal.toUByteArray(value)

    fun toUByteArray(value: Float) = ByteHelperInternal.toUByteArray(value)

    fun getUuidAsStringFromByteArray(uuid: UByteArray): String {
        // A UUID is exactly 16 bytes; any other size is rejected before formatting.
        if (uuid.size != 16) throw IllegalArgumentException("The UUID in input does not contain 16 bytes.")
        // Work on a copy so that reversing for byte order never changes the caller's array.
        val uuidToReturn = uuid.copyOf()
        if (littleEndian) uuidToReturn.reverse()
        return StringBuilder(36).apply {
            for (i in uuidToReturn.indices) {
                // Hyphens go before bytes 4, 6, 8 and 10, giving the 8-4-4-4-12 layout of 36
                // characters.
                if (i == 4 || i == 6 || i == 8 || i == 10) append('-')
                // Each byte becomes two hex digits, so 0x0A is written as "0a" rather than "a".
                append(uuidToReturn[i].toString(16).padStart(2, '0').toLowerCase(Locale.ROOT))
            }
        }.toString()
    }

    fun parseDataToBytes(index: UShort, offset: UShort, data: UInt): UByteArray =
        buildDataBytes(index, offset, IntInstallTimeStore(data))

    fun parseDataToBytes(index: UShort, offset: UShort, data: Float): UByteArray =
        buildDataBytes(index, offset, FloatInstallTimeStore(data))

    /**
     * Create a single array from the specify values.
     *
     * @param index   The index used to search for the data
     * @param data    The data that has been read
     * @param offset  The starting offset for the data
     *
     * @return A byte array that contains the specify values.
     */
    private fun buildDataBytes(index: UShort, offset: UShort, data: InstallTimeStore): UByteArray {
        val dataList = ArrayList<UByte>()
        // Each field is put into one fixed byte order whatever the platform order is.
        val indexBytes = toUByteArray(index).apply { reverseIfBigEndian() }
        val offsetBytes = toUByteArray(offset).apply { reverseIfBigEndian() }
        // The when covers both store types and rejects any other, so a new store type has to be
        // added here.
        val dataBytes = when (data) {
            is IntInstallTimeStore -> toUByteArray(data.value).apply { reverseIfBigEndian() }
            is FloatInstallTimeStore -> toUByteArray(data.value).apply { reverseIfBigEndian() }
            else -> throw IllegalArgumentException("No encoding for ${data.javaClass.simpleName}")
        }
        // Order is index, offset, then data; with a two-byte UShort and a four-byte value this
        // gives 8 bytes.
        dataList.addAll(indexBytes)
        dataList.addAll(offsetBytes)
        dataList.addAll(dataBytes)
        return dataList.toUByteArray()
    }
}
