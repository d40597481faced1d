package com.oblevex.justinmobile.obscured

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice

/** A lock seen in a scan: the device, its last path loss and its digital key advertisement, if any. */
class JustinBluetoothDevice(
    val device: BluetoothDevice,
    val pathLoss: Int,
    val advertisement: DigitalKeyAdvertisement?,
) {
    /** Locks that advertise digital key data run the newer connection flow; the others are legacy. */
    val isBluenet: Boolean get() = advertisement != null

    /** A legacy lock takes keys always; a newer one says so in its advertisement. */
    fun isDigitalKeyReady(): Boolean = advertisement?.isDigitalKeyReady() ?: true

    @SuppressLint("MissingPermission")
    fun name(): String = device.name ?: device.address
}
