package com.orange

import com.oblevex.justinmobile.obscured.BleUnlocker
import com.oblevex.justinmobile.sdk.exceptions.JustinException

/**
 * A step of a BLE opening, run on the opening's handler: type 0 is the opening's timeout (no lock
 * opened in time: error 416), type 1 tells the app that a lock was found.
 */
internal class UnlockerTask(private val unlocker: BleUnlocker, private val type: Int) : Runnable {
    override fun run() {
        when (type) {
            0 -> unlocker.reportError(JustinException(416))
            1 -> unlocker.callbacks?.onPeripheralFound()
        }
    }
}
