package com.oblevex.justinmobile.sdk.ble

import com.oblevex.justinmobile.obscured.KeyRetriever
import com.oblevex.justinmobile.sdk.common.IJustinResultCallbacks

/** The outcome of a BLE opening, and the moment a lock was found. */
interface IJustinBleResultBaseCallbacks : IJustinResultCallbacks {
    fun onPeripheralFound()
}

/** The app's key source, as the BLE opening names it. */
typealias IJustinBleDigitalKeyRetriever = KeyRetriever
