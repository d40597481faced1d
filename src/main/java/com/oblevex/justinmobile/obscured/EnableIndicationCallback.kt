package com.oblevex.justinmobile.obscured

import java.util.UUID

/**
 * ENABLE_INDICATION: the handshake begins; the lock is asked to indicate its answers on its RX
 * characteristic. The descriptor-written broadcast moves the handshake on.
 */
internal class EnableIndicationCallback(private val outer: JustinBleProcess) : ActionCallback<ProcessContext> {
    override fun execute(context: ProcessContext) {
        outer.handshake = context
        val service = outer.bleService.supportedGattServices?.singleOrNull()
        val rx = service?.getCharacteristic(UUID.fromString(GattUuids.RX_CHARACTERISTIC_UUID))
        if (!outer.bleService.enableIndication(rx)) {
            context.sendEvent(BleStates.ConnectionEvent.disconnect)
        }
    }
}
