/*
 * Keeps one shared BleConnection per BleStackType in a concurrent map and hands it out for a
 * device. Devices with isBluenet false get a LegacyBleHandler and all others get a
 * BleConnectionStateMachine. The first call for a stack type stores its handler, and later calls
 * reuse that same instance.
 */
package com.oblevex.justinmobile.obscured

import android.content.Context
import com.orange.BleStackType
import com.oblevex.justinmobile.sdk.ble.JustinBleService
import java.util.concurrent.ConcurrentHashMap

object BleHandlerProvider {
    private val handlersByType = ConcurrentHashMap<BleStackType, BleConnection>()

    fun getHandler(
        context: Context,
        justinBleService: JustinBleService,
        justinBluetoothDevice: JustinBluetoothDevice
    ): BleConnection {
        val type = when {
            !justinBluetoothDevice.isBluenet -> {
                val stackType = BleStackType.LEGACY
                handlersByType.putIfAbsent(
                    stackType,
                    LegacyBleHandler(context, justinBleService, justinBluetoothDevice)
                )
                handlersByType[stackType]!! // Should always return a value
            }
            else -> {
                val stackType = BleStackType.BLUENET
                handlersByType.putIfAbsent(
                    stackType,
                    BleConnectionStateMachine(context, justinBleService, justinBluetoothDevice)
                )
                handlersByType[stackType]!!
            }
        }
        // attach runs on both new and reused handlers, so a cached handler is pointed at the
        // device passed in this call before it is returned.
        type.attach(justinBluetoothDevice)
        return type
    }
}
