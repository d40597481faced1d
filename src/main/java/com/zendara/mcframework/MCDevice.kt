/*
 * MCDevice wraps a TRDevice, copies its fields into properties when constructed, and adds a string
 * metadata map that only travels through parceling. A parcel holds the wrapped device first, then
 * the metadata count and its key/value strings. Restoring one goes through CREATOR: the private
 * constructor reads the device and re-runs init, which copies the fields again, and then CREATOR
 * reads the metadata from the same parcel. Only lastRSSIValue, averageRSSIValue and metaData can
 * be changed from outside after construction.
 */
package com.zendara.mcframework

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable

import com.brivono.fs.trframework.TRDevice

/**
 * The properties below are assigned from device only in init, and nothing in this class refreshes
 * them, so they keep the values device had when this object was built.
 */
class MCDevice(
    internal val device: TRDevice
) : android.os.Parcelable {
    var serialNumber: String? = null
        private set
    /**
     * Unlike the other copied fields, the two RSSI values have public setters, and init stores 0
     * when device has no value, so they start non-null.
     */
    var lastRSSIValue: Int? = null
    var averageRSSIValue: Int? = null
    var deviceName: String? = null
        private set
    var deviceDescription: String? = null
        private set
    var accessCategory: String? = null
        private set
    var accessCategoryDescription: String? = null
        private set
    var lastUpdated: Long? = null
        private set
    var permissionID: Long? = null
        private set
    var batteryCapacity: Int? = null
        private set
    var cardCategoryName: String? = null
        private set
    var ownerName: String? = null
        private set
    var ownerPhone: String? = null
        private set
    var ownerAddress: String? = null
        private set
    var ownerEmail: String? = null
        private set
    var ownerLogo: Bitmap? = null
        private set
    var permissionName: String? = null
        private set
    var permissionDescription: String? = null
        private set
    var accessStartDate: Long? = null
        private set
    var accessEndDate: Long? = null
        private set
    var cardCategoryDescription: String? = null
        private set
    var setId: String? = null
        private set
    var latitude: Double? = null
        private set
    var longitude: Double? = null
        private set
    /**
     * Not filled from device; entries come from callers or from a parcel read in
     * CREATOR.createFromParcel.
     */
    var metaData = HashMap<String, String>()

    init {

        serialNumber = device.serialNumber
        lastRSSIValue = device.lastRssiValue ?: 0
        averageRSSIValue = device.averageRssiValue ?: 0
        deviceName = device.deviceName
        deviceDescription = device.deviceDescription
        accessCategory = device.accessCategory
        accessCategoryDescription = device.accessCategoryDescription
        lastUpdated = device.lastUpdated
        permissionID = device.permissionId
        batteryCapacity = device.brokerBatteryLevel
        cardCategoryName = device.cardCategoryName
        ownerName = device.ownerName
        ownerPhone = device.owner?.phone
        ownerAddress = device.owner?.address
        ownerEmail = device.owner?.email
        // Runs again on every restore from a parcel, because the private constructor also passes
        // through this init.
        ownerLogo = device.owner?.loadLogo()
        permissionName = device.permissionName
        permissionDescription = device.permissionDescription
        accessStartDate = device.accessStartDate
        accessEndDate = device.accessEndDate
        cardCategoryDescription = device.cardCategoryDescription
        setId = device.setId
        latitude = device.latitude
        longitude = device.longitude
    }
    /**
     * Reads only the device part of the parcel, which leaves the parcel positioned at the metadata
     * count that CREATOR reads next.
     */
    private constructor(source: Parcel) : this(device = TRDevice.CREATOR.createFromParcel(source))

    override fun describeContents(): Int {
        // Reports the wrapped device's flags; the metadata written after it holds only strings.
        return device.describeContents()
    }

    /**
     * Write order must match createFromParcel: device, then count, then alternating key and value
     * strings.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        device.writeToParcel(dest, flags)
        // Metadata follows the device as a count and key/value pairs
        dest?.writeInt(metaData.size)
        metaData.forEach{
            dest?.writeString(it.key)
            dest?.writeString(it.value)
        }
    }
    companion object  {
        @JvmField val CREATOR: Parcelable.Creator<MCDevice> = object : Parcelable.Creator<MCDevice> {
            override fun createFromParcel(source: Parcel?): MCDevice? {
                if (source != null) {
                    val device = MCDevice(source)
                    // Starts from an empty map, so a restored object holds only what this parcel
                    // carries.
                    device.metaData = HashMap<String, String>()
                    // For example, count 3 with pairs ("a","1"), ("","x"), ("b"," ") leaves only
                    // a=1 in the map.
                    var count = source.readInt()
                    for (x in 0 until count) {
                        var key: String? = source.readString()
                        var value: String? = source.readString()
                        // Entries with a missing or blank key or value are skipped
                        if (key == null || key.isBlank()) continue
                        if (value == null || value.isBlank()) continue
                        // A key that appears again later in the parcel overwrites the earlier
                        // value.
                        device.metaData[key!!] = value!!
                    }
                    return device
                } else {
                    // A null source gives a null device instead of an exception.
                    return null
                }
            }

            override fun newArray(size: Int): Array<MCDevice?> {
                return arrayOfNulls(size)
            }

        }
    }
}
