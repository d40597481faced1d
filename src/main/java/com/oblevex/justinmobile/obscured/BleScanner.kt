package com.oblevex.justinmobile.obscured

import android.annotation.SuppressLint
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import com.oblevex.justinmobile.sdk.common.TechnologyVersion
import android.bluetooth.le.ScanCallback as PlatformScanCallback

/** An opening's scan, run by Android's BLE scanner. */
@OptIn(ExperimentalUnsignedTypes::class)
@SuppressLint("MissingPermission")
internal class BleScanner(private val context: Context) {
    private var scanner: BleDeviceScanner? = null

    fun scan(technologyVersion: TechnologyVersion, timeoutMs: Int, callback: ScanCallback) {
        val manager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?
        scanner = object : BleDeviceScanner(context, technologyVersion, manager, PreChecks(context)) {
            private val results = object : PlatformScanCallback() {
                override fun onScanResult(callbackType: Int, result: ScanResult) =
                    onDeviceFound(result.rssi, result.device, result.scanRecord?.bytes ?: byteArrayOf())

                override fun onScanFailed(errorCode: Int) = notifyScanFailure()
            }

            override fun startPlatformScan() {
                // One empty filter: every advertiser, also while the screen is off.
                val settings = ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build()
                bluetoothAdapter?.bluetoothLeScanner?.startScan(listOf(ScanFilter.Builder().build()), settings, results)
                    ?: notifyScanFailure()
            }

            override fun stopPlatformScan() {
                bluetoothAdapter?.bluetoothLeScanner?.stopScan(results)
            }
        }.also { it.startScan(timeoutMs, callback) }
    }

    fun stop() {
        scanner?.stopScan()
    }
}
