/*
 * Maps the version string a device reports to the handler that runs its exchange, and lists the
 * broadcast actions those handlers consume. Callers check a version with isSupportedVersion, build
 * the matching JustinBleProcess with createForVersion, and register a receiver with
 * createIntentFilter, whose six actions are the ones Version0100Handler.onActionReceived switches
 * on.
 */
package com.oblevex.justinmobile.obscured

import android.content.Context
import android.content.IntentFilter
import com.oblevex.justinmobile.sdk.ble.JustinBleService
import com.oblevex.justinmobile.sdk.util.commons.util.logger.ILogger
import com.oblevex.justinmobile.sdk.util.commons.util.logger.LoggerFactory

internal object BleVersionFactory {
    private val logger: ILogger = LoggerFactory.getLogger(BleVersionFactory::class.java)
    const val VERSION_0100: String = "0100"
    const val VERSION_0200: String = "0200"
    val SUPPORTED_VERSIONS: Array<String> = arrayOf("0100", "0200")

    /**
     * Case is ignored, so "0100" matches in any case; any other string, the empty string included,
     * returns false.
     */
    fun isSupportedVersion(deviceVersion: String): Boolean {
        for (v in SUPPORTED_VERSIONS!!) {
            if (v!!.equals(deviceVersion, ignoreCase = true)) {
                return true
            }
        }
        return false
    }

    fun createForVersion(
        version: String,
        context: Context,
        justinBleService: JustinBleService,
        processCallback: KeyRetrieveCallbacks,
        justinProcessStatus: JustinProcessStatus
    ): JustinBleProcess? {
        // Matching is exact, and any version other than the two constants yields null rather than
        // an exception, so callers must handle a missing handler.
        if ("0100" == version) {
            logger.debug("Salto Bluetooth version 0100")
            return Version0100Handler(context, justinBleService, processCallback, justinProcessStatus)
        } else if ("0200" == version) {
            logger.debug("Salto Bluetooth version 0200")
            return Version0200Handler(context, justinBleService, processCallback, justinProcessStatus)
        }
        return null
    }

    fun createIntentFilter(): IntentFilter {
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.oblevex.bluetooth.ACTION_GATT_CONNECTED")
        intentFilter.addAction("com.oblevex.bluetooth.ACTION_GATT_DISCONNECTED")
        intentFilter.addAction("com.oblevex.bluetooth.ACTION_GATT_SERVICES_DISCOVERED")
        intentFilter.addAction("com.oblevex.bluetooth.ACTION_GATT_WROTE_DESCRIPTOR")
        intentFilter.addAction("com.oblevex.bluetooth.ACTION_DATA_AVAILABLE")
        intentFilter.addAction("com.oblevex.bluetooth.ACTION_DATA_WRITE_FINISHED")
        return intentFilter
    }
}
