package com.oblevex.justinmobile.obscured

import android.content.Context
import com.oblevex.justinmobile.sdk.ble.JustinBleService
import com.oblevex.justinmobile.sdk.model.DigitalKey

/** Locks of version 0200 run the 0100 handshake; this handler hands each step to one. */
internal class Version0200Handler(
    context: Context,
    justinBleService: JustinBleService,
    processCallback: KeyRetrieveCallbacks,
    justinProcessStatus: JustinProcessStatus,
) : JustinBleProcess(context, justinBleService, justinProcessStatus) {
    private val handshake0100 = Version0100Handler(context, justinBleService, processCallback, justinProcessStatus)

    override fun getSupportedVersions(): Array<out String> = arrayOf(BleVersionFactory.VERSION_0200)

    override fun onDigitalKey(digitalKey: DigitalKey) {
        super.onDigitalKey(digitalKey)
        handshake0100.start(digitalKey)
    }

    override fun onActionReceived(action: String, data: String?) = handshake0100.onActionReceived(action, data)

    override fun onReset() {
        super.onReset()
        handshake0100.reset()
    }
}
