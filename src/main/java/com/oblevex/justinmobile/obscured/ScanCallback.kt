package com.oblevex.justinmobile.obscured

import com.oblevex.justinmobile.sdk.common.UnlockingParams
import com.oblevex.justinmobile.sdk.exceptions.JustinException

/** The end of an opening's scan: the nearest lock is connected to; none found is error 416. */
internal class ScanCallback(private val unlocker: BleUnlocker, private val params: UnlockingParams) {
    fun onDeviceSelected(device: JustinBluetoothDevice?) {
        if (device == null) {
            unlocker.reportError(JustinException(416))
            return
        }
        unlocker.callOnDeviceFound()
        unlocker.executeConnectDevice(unlocker.context, device, null, params)
    }

    fun onError(error: JustinException) = unlocker.reportError(error)
}
