package com.oblevex.justinmobile.obscured

import android.content.Context
import com.oblevex.justinmobile.sdk.ble.JustinBleService
import com.oblevex.justinmobile.sdk.model.DigitalKey

/**
 * A version handler: the handshake a lock of one protocol version runs once connected, fed with
 * the link's broadcasts while it runs.
 */
internal abstract class JustinBleProcess(
    val appContext: Context,
    val bleService: JustinBleService,
    val bleConnection: JustinProcessStatus,
) {
    var digitalKey: DigitalKey? = null
        private set

    /** Whether the handler waits for the end of a write of its own. */
    var connected = false

    /** The handshake under way; it holds the lock's audit once the lock has answered. */
    var handshake: ProcessContext? = null

    var isRunning = false
        private set

    abstract fun getSupportedVersions(): Array<out String>

    abstract fun onActionReceived(action: String, data: String?)

    fun hasDigitalKey(): Boolean = digitalKey != null

    fun start(key: DigitalKey) {
        isRunning = true
        onDigitalKey(key)
    }

    open fun onDigitalKey(digitalKey: DigitalKey) {
        this.digitalKey = digitalKey
    }

    /**
     * Ends the handshake. When the lock has answered with its audit, that is the opening's
     * outcome, handed on before anything the handler reports after.
     */
    fun reset() {
        isRunning = false
        handshake?.auditData?.let { audit ->
            handshake = null
            bleConnection.callbacks?.onSuccess(audit)
        }
        onReset()
    }

    open fun onReset() {
        connected = false
    }
}
