package com.oblevex.justinmobile.obscured

import com.oblevex.justinmobile.sdk.model.DigitalKey

/** A connection handler: it connects to the device attached last and runs the opening. */
interface BleConnection {
    fun attach(device: JustinBluetoothDevice)

    fun connect(key: DigitalKey?, attempts: Int, callbacks: KeyRetrieveCallbacks)
}
