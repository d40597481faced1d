package com.zendara.mcframework

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import com.brivono.fs.trframework.DKOperationAuthentication
import com.brivono.fs.trframework.DKPrimaryOpenRequest
import com.brivono.fs.trframework.TRDiscoveryRequest
import com.brivono.fs.trframework.TRFramework
import com.brivono.fs.trframework.TRFrameworkError
import com.zendara.mcframework.triggers.MCTrigger

/**
 * The credential framework the app talks to: it keeps the callbacks given at initialization and
 * the triggers of the scan, and works over the device framework (TRFramework) for the
 * authorization, the credentials, the scan and the opening of locks. When one of its triggers
 * (those added, and those a scan was started with) holds for a scanned device, the trigger
 * callback reports it and the device is opened; the unlock callback reports the outcome.
 */
class MCFramework private constructor(
    private val updateCallback: (MCFrameworkError?) -> Unit,
    private val scanCallback: (ArrayList<MCDevice>) -> Unit,
    private val triggerCallback: (MCDevice, MCTrigger) -> Unit,
    private val unlockCallback: (MCDevice, Boolean, MCFrameworkError?) -> Unit,
    private val scanErrorCallback: (MCFrameworkError) -> Unit,
) {
    private val deviceFramework = TRFramework.sharedInstance(applicationContext!!)
    private val triggers = ArrayList<MCTrigger>()
    private var initialized = true

    fun initializationCompleted(): Boolean = initialized

    fun needsAuthorization(): Boolean = !deviceFramework.isAuthorized

    fun isUpdated(): Boolean = deviceFramework.hasCredentials()

    fun authorize(pin: String, callback: (MCFrameworkError?) -> Unit) {
        deviceFramework.setAuthorizationCode(pin) { callback(it?.let(::MCFrameworkError)) }
    }

    /** Forgets the user with the devices found for them: the scan callback gets an empty list. */
    fun deauthorize(callback: (MCFrameworkError?) -> Unit) {
        deviceFramework.removeAuthorization()
        scanCallback(ArrayList())
        callback(null)
    }

    /** Syncs the credentials; the update callback given at initialization reports the outcome. */
    fun update() {
        deviceFramework.syncCredentials { updateCallback(it?.let(::MCFrameworkError)) }
    }

    /**
     * Scans for the locks the credentials open; the scan callback gets every device found, the
     * triggers are evaluated for the device whose advertisement was just seen, and the callback
     * gets the outcome of the start (null when scanning).
     */
    fun scanWithTriggers(scanTriggers: ArrayList<MCTrigger>, callback: (MCFrameworkError?) -> Unit) {
        scanTriggers.filterNot(triggers::contains).forEach(triggers::add)
        val error = deviceFramework.startDiscovery(TRDiscoveryRequest(), { seen ->
            val device = MCDevice(seen!!)
            triggers.firstOrNull { it.evaluate(device) }?.let { fire(device, it) }
        }) { devices, failure ->
            if (devices == null) {
                scanErrorCallback(MCFrameworkError(failure!!))
                return@startDiscovery
            }
            scanCallback(ArrayList(devices.map(::MCDevice)))
        }
        callback(error?.let(::MCFrameworkError))
    }

    private fun fire(device: MCDevice, trigger: MCTrigger) {
        logOutput("trigger fired for ${device.serialNumber}")
        triggerCallback(device, trigger)
        openDevice(device) { unlockCallback(device, it == null, it) }
    }

    fun stopScanningForDevices(callback: (MCFrameworkError?) -> Unit) {
        deviceFramework.stopDiscovery()
        callback(null)
    }

    /** Opens the lock with the user's PIN; the callback gets the outcome (null when opened). */
    fun openDevice(device: MCDevice, callback: (MCFrameworkError?) -> Unit) {
        val authentication = DKOperationAuthentication.userPin(deviceFramework.userPin ?: "")
        val request = DKPrimaryOpenRequest(device.device, authentication, false)
        deviceFramework.primaryOpen(request) { callback(it.error?.let(::MCFrameworkError)) }
    }

    /** Cancels an open of the device; the callback gets whether one was going on. */
    fun cancelOpenRequest(device: MCDevice, callback: (Boolean, MCDevice) -> Unit) {
        callback(deviceFramework.cancelOpen(device.device), device)
    }

    fun addTrigger(trigger: MCTrigger) {
        triggers.add(trigger)
    }

    fun removeTrigger(trigger: MCTrigger) {
        triggers.remove(trigger)
        trigger.release()
    }

    fun logOutput(message: String) {
        Log.d("MCFramework", message)
    }

    internal fun release() {
        initialized = false
        triggers.clear()
        deviceFramework.stopDiscovery()
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        @JvmStatic
        var applicationContext: Context? = null

        private var shared: MCFramework? = null

        @JvmStatic
        fun sharedFramework(): MCFramework? = shared

        @JvmStatic
        fun trFrameworkVersionString(): String = TRFramework.versionString

        @JvmStatic
        fun frameworkVersionString(): String = "2.0"

        /** Creates the shared framework; an error when there is no application context. */
        @JvmStatic
        fun initializeFramework(
            update: (MCFrameworkError?) -> Unit,
            scan: (ArrayList<MCDevice>) -> Unit,
            trigger: (MCDevice, MCTrigger) -> Unit,
            unlock: (MCDevice, Boolean, MCFrameworkError?) -> Unit,
            scanError: (MCFrameworkError) -> Unit,
        ): MCFrameworkError? {
            if (applicationContext == null) {
                return MCFrameworkError(TRFrameworkError.TRFrameworkErrorApiNotInitialized)
            }
            shared = MCFramework(update, scan, trigger, unlock, scanError)
            return null
        }

        /** Releases the shared framework and stops its discovery; an error when none was initialized. */
        @JvmStatic
        fun uninstallFramework(): MCFrameworkError? {
            val framework = shared ?: return MCFrameworkError(TRFrameworkError.TRFrameworkErrorApiNotInitialized)
            framework.release()
            shared = null
            return null
        }
    }
}
