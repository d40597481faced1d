package com.oblevex.justinmobile.obscured

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.oblevex.justinmobile.sdk.common.TechnologyVersion
import com.oblevex.justinmobile.sdk.exceptions.JustinException
import com.oblevex.justinmobile.sdk.util.commons.util.logger.LoggerFactory
import java.util.Arrays
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.ExperimentalUnsignedTypes

/**
 * This class handles BLE scanning, keeping a list of the devices found.
 */
@ExperimentalUnsignedTypes
internal abstract class BleDeviceScanner {
    private var callback: ScanCallback? = null
    var bluetoothAdapter: BluetoothAdapter? = null
    private var deviceList: DeviceListAdapter? = null
    private val defaultTxPower = -8
    private val nearPathLossLimit: Float // Distance limit which will be used to stop scanning

    /** Limit when the scan should be stopped immediately as we found a bluetooth device close enough */
    private val strongSignalPathLoss = 45.0f

    private val tickIntervalMs = 500.0f
    private var tickCount = 0
    private var maxTicks = 0f
    private val log = LoggerFactory.getLogger(BleDeviceScanner::class.java)
    private val maxWaitTicks = 10.0f
    private val scanning = AtomicBoolean()

    @Throws(JustinException::class)
    constructor(
        context: Context,
        technologyVersion: TechnologyVersion,
        bluetoothManager: BluetoothManager?,
        blePermissionUtils: PreChecks,
    ) {
        // The near limit is 50 dB for V1 and 60 dB for every other version.
        nearPathLossLimit =
            when(technologyVersion) {
                TechnologyVersion.V1 -> 50.0f
                else -> 60.0f
            }
        // Fails with 403 when there is no manager or adapter, and with 405 when the adapter is
        // disabled.
        bluetoothAdapter = bluetoothManager?.adapter
            ?: throw JustinException(403)

        // Checking if there is a bluetooth adapter and is currently enabled
        if (!bluetoothAdapter!!.isEnabled)
            throw JustinException(405)

        // Location services must be enabled when the location permission is required
        if (blePermissionUtils.requiresLocationPermission()
            && !LocationServices.isLocationEnabled(context)) {
            // Reports 505 on Android 10 and later, and 502 on earlier versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                throw JustinException(505)
            else
                throw JustinException(502)
        }

        if (blePermissionUtils.requiresBluetoothPermission()) {
            // A non-null result is the exception for a missing Bluetooth permission.
            val result = blePermissionUtils.permissionException()
            if (result != null) throw result
        }
        if (deviceList == null) {
            deviceList = DeviceListAdapter()
        } else {
            deviceList?.clear()
        }
    }

    abstract fun startPlatformScan()
    abstract fun stopPlatformScan()

    /**
     * Cancels ongoing BLE scan
     */
    fun cancelScan() {
        stopScan()
    }

    fun resetDeviceList() {
        deviceList = DeviceListAdapter()
    }

    /**
     * Start a BLE scan
     *
     * @param scanInterval  How long we should be scanning before considering it a timeout
     * @param callback   Callback to use with the results
     */
    fun startScan(scanInterval: Int, callback: ScanCallback) {

        var message: String = "Starting a " + scanInterval + " ms scanning with a threshold of " + nearPathLossLimit + " dBm"
        log.debug(message)

        this.callback = callback
        // Each scan starts from an empty list, so devices from an earlier scan are never selected.
        deviceList?.clear()

        tickCount = 0
        // The total timeout in ticks. For example, 8000 ms / 500 ms gives 16 ticks. A scanInterval
        // below 500 ms ends the scan on the first tick.
        maxTicks = scanInterval / tickIntervalMs

        val handler = Handler(Looper.getMainLooper()).apply {
            // The first tick runs 500 ms after the start, on the main looper.
            postDelayed(scanTicker, tickIntervalMs.toLong())
        }

        this.handler = handler
        // Set before the platform scan starts, so results delivered immediately are not discarded.
        scanning.set(true)

        startPlatformScan()
    }

    /**
     * This runnable will run periodically until end of time** (**until we decide otherwise, or it gets removed) and will take care of the
     * timeout
     */
    private val scanTicker = object : Runnable {
        override fun run() {
            // A tick already posted before stopScan would otherwise run against a finished scan.
            if (!scanning.get()) return

            log.debug("Ticker: " + tickCount)
            tickCount++

            // Get the device with best path loss (lower is closer) at the moment
            val bestKnownDevice = deviceList?.bestDevice

            // Connect once the best device is nearer than the limit. Otherwise connect after
            // maxWaitTicks ticks: 10 × 500 ms gives 5 s, after which any found device is accepted.
            if (bestKnownDevice != null && (bestKnownDevice.pathLoss < nearPathLossLimit || tickCount >= maxWaitTicks)) {
                log.debug("We found some devices so we’re connecting to the one which has better path loss: " + bestKnownDevice.pathLoss)
                connectToDevice(bestKnownDevice)
                return
            }

            // Check for timeout
            if (tickCount >= maxTicks) {
                log.debug("Global timeout reached, no devices found below any path loss")

                // Remove all devices so we don’t connect to any of them
                deviceList!!.clear()
                // The list was just cleared, so connectToDevice sees a count of zero and reports
                // null to the callback even if a best device was found.
                connectToDevice(bestKnownDevice)
            } else {
                // Continue the ticker
                handler?.postDelayed(this, tickIntervalMs.toLong())
            }
        }

        private fun connectToDevice(bestKnownDevice: JustinBluetoothDevice?) {
            log.debug("Finished Scanning and calling success")

            if (callback != null) {
                if ((deviceList?.count ?: 0) > 0) {
                    // Stops before notifying, so no further devices or ticks arrive while the
                    // callback runs. The best device was captured before stopScan clears the list.
                    stopScan()
                    callback!!.onDeviceSelected(bestKnownDevice)
                } else {
                    // No device in the list, return null
                    stopScan()
                    callback!!.onDeviceSelected(null)
                }
            } else {
                stopScan()
            }
        }
    }

    open fun notifyScanFailure() {
        stopScan()
        log.debug("Finished Scanning and calling failure")

        // Stops the scan before reporting error 416.
        callback?.onError(JustinException(416))
    }

    /**
     * Handle a new detected device
     *
     * @param rssi [int] RSSI for the device
     * @param device [android.bluetooth.BluetoothDevice] Device that was scanned
     * @param scanRecord [] Scan record
     */
    @SuppressLint("MissingPermission")
    fun onDeviceFound(rssi: Int, device: BluetoothDevice, scanRecord: ByteArray) {
        // Results that arrive after stopping are ignored.
        if (!scanning.get()) return

        // Ignore devices with a non-negative RSSI
        if (rssi >= 0) return
        log.debug(
            String.format(
                Locale.US,
                "New Device: %s @ %d %s",
                device.name,
                rssi,
                device.address
            )
        )

        val isLegacy: Boolean
        var addDevice: Boolean
        val pathLoss: Int
        // Scan record entries keyed by AD type (0x0A: TX power level)
        val advertisement = AdvertisementData.parser.parse(scanRecord)
        // When no 0x0A entry is present, -8 dBm is assumed.
        val txPower =
            if (advertisement[10] != null) AdvertisementData.parser.getTxPower(advertisement[10]!!)
            else defaultTxPower
        // Lower path loss means closer. For example, a TX power of -8 dBm with an RSSI of -70 dBm
        // gives 62 dB.
        pathLoss = txPower - rssi
        if (advertisement.isEmpty()) {
            log.debug("Scan Record Empty")
        } else {
            val txPowerStr = advertisement[10]?.let { AdvertisementData.parser.getTxPower(it) }
            log.debug("Scan Record: MAC=" + device.address + " PathLoss=" + pathLoss + "dBm TxPower=" + (txPowerStr
                    ?: "null") + "dBm Rssi=" + rssi + "dBm " + advertisement)
        }

        // 0x07: complete list of 128-bit service UUIDs
        if (advertisement.containsKey(7)) {
            // A device counts as legacy only when its advertised 128-bit service UUID matches the
            // expected one byte for byte.
            if (Arrays.equals(GattUuids.SERVICE_UUID_BYTES, AdvertisementData.parser.getServiceUuidBytesOf(advertisement[7]!!))) {
                log.debug("Found legacy device")
                isLegacy = true
                addDevice = true
            } else {
                isLegacy = false
                addDevice = false
            }
        } else {
            isLegacy = false
            addDevice = false
        }

        var nearOnlyDevice = false
        val advertiser: DigitalKeyAdvertisement?

        // 0xFF: manufacturer specific data
        if (advertisement.containsKey(255)) {
            advertiser = AdvertisementData.parser.parseDigitalKeyInfo(advertisement[255]!!)

            // Valid manufacturer data makes a device a candidate even when it is not legacy.
            if (advertiser != null && advertiser.isValid()) {
                addDevice = true
                val in_device =
                    JustinBluetoothDevice(device, pathLoss, advertiser)
                log.debug("New device found: mac=${device.address}, name=${device.name}, rssi=${rssi}, path_loss=${pathLoss}, tx_power=${txPower}, isDigitalKeyReady: ${in_device.isDigitalKeyReady()}, isNearOnly: ${advertiser.isNearOnly()}")
                nearOnlyDevice = advertiser.isNearOnly()
            }
        } else {
            advertiser = null
        }

        // A near-only device is dropped while it is farther than the limit. Legacy devices are
        // exempt.
        if (!isLegacy && nearOnlyDevice && pathLoss > nearPathLossLimit) {
            log.debug("Near only device detected, ignoring device with path loss $pathLoss dBm")
            addDevice = false
        }

        if (addDevice && scanning.get()) {
            val newScannedDevice = JustinBluetoothDevice(
                /* device = */
                device,
                /* lastSeenPathLoss =  */
                pathLoss, /* advertisement = */
                advertiser
            )
            // Checks scanning again, since a stop may have happened while the record was being
            // parsed. Only digital-key-ready devices enter the list.
            if (scanning.get() && newScannedDevice.isDigitalKeyReady()) {
                deviceList!!.add(newScannedDevice)
                deviceList!!.notifyDataSetChanged()
                // Path loss below strong signal threshold, stop scanning and return the best device
                if (pathLoss < strongSignalPathLoss) {
                    log.debug("\u04ff Found a device with a strong path loss (" + pathLoss + " dBm), connect directly")
                    // Runs the ticker synchronously on this thread. Because pathLoss is below 45
                    // dB, it is also below both near limits, so the ticker connects at once. The
                    // tick counter still advances by one.
                    scanTicker.run()
                }
            }
        }
    }

    fun stopScan() {
        // Cleared first, so onDeviceFound and the ticker return early from here on.
        scanning.set(false)
        stopPlatformScan()
        deviceList?.clear()
        // Removes any pending tick so a stopped scan never fires a late callback.
        handler?.removeCallbacks(scanTicker)
    }

    private var handler: Handler? = null
}
