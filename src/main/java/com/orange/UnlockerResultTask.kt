package com.orange

import com.oblevex.justinmobile.obscured.AuditData
import com.oblevex.justinmobile.obscured.BleUnlocker
import com.oblevex.justinmobile.obscured.FeatureFlags
import com.oblevex.justinmobile.obscured.TechnologyType
import com.oblevex.justinmobile.sdk.exceptions.JustinException

/**
 * The outcome of a BLE opening, given to the app on the opening's handler: type 6 the lock's
 * result and audit, type 7 an error, which also ends the opening (an error after the end is not
 * given).
 */
internal class UnlockerResultTask(private val unlocker: BleUnlocker, private val outcome: Any, private val type: Int) : Runnable {
    override fun run() {
        when (type) {
            6 -> unlocker.callbacks?.onSuccess((outcome as AuditData).result)
            7 -> if (FeatureFlags.isEnabled(TechnologyType.BLE)) {
                unlocker.finishExecution()
                unlocker.callbacks?.onFailure(outcome as JustinException)
            }
        }
    }
}
