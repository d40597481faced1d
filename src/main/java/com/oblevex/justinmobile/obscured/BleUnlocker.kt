/*
 * Runs a Bluetooth Low Energy unlock. It binds JustinBleService, scans with BleScanner, connects
 * to the found device through a handler from BleHandlerProvider, and posts the outcome to a
 * main-looper Handler. handleStartUnlocking must run first, because it stores the result
 * callbacks, the key retriever and that Handler; before then, reportError and the found and
 * success calls post nothing. The FeatureFlags BLE flag marks a run in progress:
 * handleStartUnlocking sets it, finishExecution clears it, and the device-found and success
 * reports check it. UnlockCallback supplies keys to the connection and drives the retry loop
 * through remainingRetries.
 */
package com.oblevex.justinmobile.obscured

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import com.orange.UnlockerResultTask
import com.orange.UnlockerTask
import com.oblevex.justinmobile.sdk.ble.IJustinBleDigitalKeyRetriever
import com.oblevex.justinmobile.sdk.ble.IJustinBleResultBaseCallbacks
import com.oblevex.justinmobile.sdk.ble.JustinBleService
import com.oblevex.justinmobile.sdk.common.DigitalKeyRetrieveParams
import com.oblevex.justinmobile.sdk.common.TechnologyVersion
import com.oblevex.justinmobile.sdk.common.UnlockingMode
import com.oblevex.justinmobile.sdk.common.UnlockingParams
import com.oblevex.justinmobile.sdk.exceptions.JustinException
import com.oblevex.justinmobile.sdk.model.DigitalKey
import com.oblevex.justinmobile.sdk.util.commons.util.logger.ILogger
import com.oblevex.justinmobile.sdk.util.commons.util.logger.LoggerFactory

/**
 * Main entry point for BLE unlock.
 */
internal class BleUnlocker @Throws(JustinException::class) constructor(internal val context: Context) {
    /**
     * Counts connection rounds per run. remainingRetries starts at 3, and each failure that offers
     * a retry key decrements it. A reconnect happens only while the count stays above zero, so
     * failures leave 2, 1, then 0: at most three rounds before the error is reported.
     */
    private val maxRetries = 3
    /**
     * Passed to each connect call; it is separate from maxRetries, which counts the whole
     * reconnect rounds driven by UnlockCallback.onFailure.
     */
    private val connectAttempts = 3
    /**
     * Serves both as the scan timeout and as the delay of the UnlockerTask posted when a run
     * starts; finishExecution removes that task if the run ends sooner.
     */
    private val timeoutMs = 10000
    private var remainingRetries = 0

    private var bleService: JustinBleService? = null
    private var scanner: BleScanner? = null
    private var connection: BleConnection? = null
    private var handler: Handler? = null
    /**
     * Set while a bindService request is outstanding so that bindBleService does not issue a
     * second one; both ServiceConnection callbacks clear it.
     */
    private var bindPending = false

    private val logger: ILogger = LoggerFactory.getLogger(BleUnlocker::class.java)
    private val preChecks = PreChecks(context)

    // Callbacks for results/key retrieval
    internal var callbacks: IJustinBleResultBaseCallbacks? = null
    private var keyRetriever: IJustinBleDigitalKeyRetriever? = null

    // Default unlocking parameters
    var defaultUnlockingParams: UnlockingParams = UnlockingParams.Builder()
        .unlockingMode(UnlockingMode.STANDARD_MODE)
        .technologyVersion(TechnologyVersion.V1)
        .build()

    // Bluetooth service binding
    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName, service: IBinder) {
            // The cast requires the binder to be JustinBleService.LocalBinder; a failed initialize
            // is only logged, and bleService keeps the instance.
            bleService = (service as JustinBleService.LocalBinder).service
            if (bleService?.initialize() == false) {
                logger.error("Unable to initialize Bluetooth")
            }
            bindPending = false
        }

        override fun onServiceDisconnected(componentName: ComponentName) {
            bleService = null
            bindPending = false
        }
    }

    /**
     * The constructor throws the first pre-check error, so a caller only gets an instance when
     * findError returned null.
     */
    init {
        // Bind Bluetooth service if not already bound.
        bindBleService()
        // Handle case when pre-checks did not succeed.
        preChecks.findError()?.let { throw it }
    }

    private fun bindBleService() {
        synchronized(this) {
            if (bleService == null && !bindPending) {
                bindPending = true
                Intent(context, JustinBleService::class.java).also { gattServiceIntent ->
                    context.bindService(
                        gattServiceIntent,
                        serviceConnection,
                        Context.BIND_AUTO_CREATE
                    )
                }
            }
        }
    }

    @Throws(JustinException::class)
    private fun startScanning(params: UnlockingParams) {
        logger.debug("====== STARTING Bluetooth Low Energy SCANNING ======")
        scanner = BleScanner(context).also { scanner ->
            scanner.scan(params.technologyVersion, timeoutMs, ScanCallback(this, params))
        }
    }

    /**
     * Ends a run by closing any open connection, unbinding, clearing the BLE flag, removing every
     * task still posted on the handler (the pending timeout included) and stopping the scanner.
     */
    internal fun finishExecution() {
        logger.debug("finishExecutionTasks")
        logger.info("\u04ff Elapsed time: " + ElapsedTimer.elapsedSeconds() + " sec")
        // If there is an open connection
        bleService?.disconnect()
        // Unbind service
        runCatching { context.unbindService(serviceConnection) }

        FeatureFlags.setEnabled(TechnologyType.BLE, false)
        // Remove all posted tasks.
        handler?.removeCallbacksAndMessages(null)
        scanner?.stop()
    }

    internal fun reportError(e: JustinException) {
        // The non-null assertion requires the exception to carry a localized message.
        val errMsg = e.localizedMessage!!
        logger.error(errMsg)
        handler?.post(UnlockerResultTask(this, e, 7))
    }

    internal fun callOnDeviceFound() {
        // Posts only while a run is active, so a device report arriving after finishExecution does
        // nothing.
        if (FeatureFlags.isEnabled(TechnologyType.BLE)) {
            logger.info("\u04ff Pre device Found: ${ElapsedTimer.elapsedSeconds()} sec")
            handler?.post(UnlockerTask(this, 1))
        }
    }

    private fun callOnSuccess(opResultReportData: AuditData) {
        if (FeatureFlags.isEnabled(TechnologyType.BLE)) {
            // finishExecution runs before the post because it removes every queued handler
            // message; posting first would have the success result removed along with them.
            finishExecution()
            handler?.post(UnlockerResultTask(this, opResultReportData, 6))
        }
    }

    internal fun executeConnectDevice(
        context: Context,
        device: JustinBluetoothDevice,
        key: DigitalKey?,
        params: UnlockingParams
    ) {
        logger.apply {
            if (!FeatureFlags.isEnabled(TechnologyType.BLE)) {
                debug("Executed executeConnectDevice when Running = false")
            } else {
                debug("\u04ff Connecting to ${device.name()}...")

                info("\u04ff Scanning finished, connecting...")

                // Access Bluetooth service
                val service = bleService ?: return reportError(JustinException(500))

                // bleService is filled in asynchronously by serviceConnection; when the bind has
                // not completed, the elvis above reports JustinException(500) and returns before
                // any connection is made.
                val connection = BleHandlerProvider.getHandler(
                    context = context,
                    justinBleService = service,
                    justinBluetoothDevice = device,
                ).also { connection ->
                    val unlockCallbacks = UnlockCallback(
                        this@BleUnlocker,
                        context,
                        device,
                        key,
                        params
                    )
                    connection.connect(key, connectAttempts, unlockCallbacks)
                }
                // Store active connection
                this@BleUnlocker.connection = connection
            }
        }
    }

    fun handleStartUnlocking(
        keyCallback: IJustinBleDigitalKeyRetriever,
        callbacks: IJustinBleResultBaseCallbacks,
        unlockingParams: UnlockingParams
    ) {
        // Bind to Bluetooth service if not already bound.
        bindBleService()

        logger.debug("\u04ff Starting access point unlocking...")

        // Record start time in order to track elapsed time.
        ElapsedTimer.start()

        // A set flag means a run is already in progress, so this call reports JustinException(401)
        // and starts nothing.
        if (FeatureFlags.isEnabled(TechnologyType.BLE)) {
            reportError(JustinException(401))
            return
        }

        // Bind Bluetooth service.
        Intent(context, JustinBleService::class.java).also { gattServiceIntent ->
            context.bindService(gattServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE)
        }

        // These are stored before validation so that reportError below has a handler to post to.
        this.callbacks = callbacks
        this.keyRetriever = keyCallback
        this.handler = Handler(context.mainLooper)

        synchronized(this) {
            FeatureFlags.setEnabled(TechnologyType.BLE, true)
            // When validation fails, no timeout is posted; the error task posted by reportError
            // clears the flag when it runs.
            preChecks.validate()?.let {
                reportError(it)
                return
            }
            // Arms the run timeout before scanning starts; remainingRetries is reset so that each
            // run gets the full maxRetries rounds.
            handler!!.postDelayed(UnlockerTask(this, 0), timeoutMs.toLong())
            remainingRetries = maxRetries
            try {
                // A scan failure ends the run with the thrown JustinException; any other exception
                // is reported as JustinException(400).
                startScanning(unlockingParams)
            } catch (e: JustinException) {
                reportError(e)
            } catch (e: Exception) {
                reportError(JustinException(400))
            }
        }
    }

    /**
     * Connects one connection to its owner: it supplies the digital key on request and turns
     * success or failure into owner reports or a reconnect to the same device.
     */
    private class UnlockCallback(
        private val owner: BleUnlocker,
        private val context: Context,
        private val device: JustinBluetoothDevice,
        private val key: DigitalKey?,
        private val params: UnlockingParams
    ) : KeyRetrieveCallbacks {
        override fun retrieveKey(digitalKeyRetrieveParams: DigitalKeyRetrieveParams): DigitalKey? {
            // Reuse the key supplied for a retry.
            val cachedKey = this.key
            // A key given at construction, such as the retryWith key on a reconnect, is returned
            // without calling the retriever.
            if (cachedKey != null) {
                owner.logger.debug("Retrying with supplied digital key")
                return cachedKey
            }
            // Exceptions from the retriever become null, so they end in the same invalid-key path
            // that reports JustinException(402).
            val retrievedKey = runCatching {
                owner.keyRetriever?.retrieve(digitalKeyRetrieveParams)
            }.getOrNull()

            if (retrievedKey != null && retrievedKey.isValid()) {
                TagCodec.applyUnlockingMode(retrievedKey, this.params.unlockingMode)
                return retrievedKey
            } else {
                owner.logger.error("Provided key is not valid")
                owner.reportError(JustinException(402))
                return null
            }
        }

        override fun onSuccess(opResultReportData: AuditData) {
            // The retry count is maxRetries minus remainingRetries; after one reconnect the
            // remaining count is 2, so the log shows 1.
            owner.logger.debug(
                "Success startUnlocking with numberOfRetries: ${
                    owner.maxRetries - owner.remainingRetries
                }"
            )
            owner.callOnSuccess(opResultReportData)
        }

        override fun onFailure(ex: JustinException, retryWith: DigitalKey?) {
            owner.logger.debug(
                "Error startUnlocking onFailure numberOfRetries: ${
                    owner.maxRetries - owner.remainingRetries
                }"
            )

            // Without a retry key the failure is final and is reported at once, and the retry
            // counter is left untouched.
            if (retryWith == null) {
                owner.reportError(ex)
                return
            }

            owner.remainingRetries = owner.remainingRetries - 1
            // The reconnect below reuses the device already found instead of scanning again, and
            // the scanner reference is dropped.
            owner.scanner = null
            if (owner.remainingRetries > 0) {
                owner.logger.warn("Retrying connection with previous device...")
                owner.executeConnectDevice(context, device, retryWith, params)
            } else {
                owner.reportError(ex)
            }
        }
    }
}
