package com.oblevex.justinmobile.obscured

/** The locks a scan has found, one per address, and the nearest of them (lowest path loss). */
class DeviceListAdapter {
    private val devices = LinkedHashMap<String, JustinBluetoothDevice>()

    var bestDevice: JustinBluetoothDevice? = null
        private set

    val count: Int get() = devices.size

    fun add(device: JustinBluetoothDevice) {
        devices[device.device.address] = device
    }

    fun clear() {
        devices.clear()
        bestDevice = null
    }

    fun notifyDataSetChanged() {
        bestDevice = devices.values.minByOrNull { it.pathLoss }
    }
}
