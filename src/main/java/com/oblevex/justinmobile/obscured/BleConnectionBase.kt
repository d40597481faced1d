package com.oblevex.justinmobile.obscured

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import com.oblevex.justinmobile.sdk.ble.JustinBleService
import com.oblevex.justinmobile.sdk.common.DigitalKeyRetrieveParams
import com.oblevex.justinmobile.sdk.exceptions.JustinException
import com.oblevex.justinmobile.sdk.model.DigitalKey
import java.util.UUID

/**
 * A connection handler: it connects to a lock, reads the lock's protocol version through its
 * state machine, and hands the link to the version handler. The link's broadcasts go to the
 * version handler while it runs, to the connection flow otherwise.
 */
abstract class BleConnectionBase(
    context: Context,
    val bleService: JustinBleService,
    private var device: JustinBluetoothDevice,
) : BleConnection {
    val appContext: Context = context.applicationContext
    val connectionState = JustinProcessStatus()
    var flowContext = FlowContext()
        private set

    @set:JvmName("assignStateMachine")
    var stateMachine: StateMachine<FlowContext>? = null

    var digitalKey: DigitalKey? = null
    lateinit var digitalKeyRetriever: KeyRetrieveCallbacks
    internal var justinProcess: JustinBleProcess? = null
    private var receiving = false

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action ?: return
            val data = intent.getStringExtra(JustinBleService.EXTRA_DATA)
            justinProcess?.takeIf { it.isRunning }?.onActionReceived(action, data) ?: handleAction(action, data)
        }
    }

    /** Builds the connection's state machine (once). */
    abstract fun initStateMachine()

    /** Binds what the connection does in each phase. */
    abstract fun addTransitions()

    /** One of the link's broadcasts, while no version handler runs. */
    abstract fun handleAction(action: String, data: String?)

    protected fun <C : HceStack> fromPhase(state: au.com.ds.ef.StateEnum) = StateBuilder.from(state)

    protected fun <C : HceStack> onEvent(event: au.com.ds.ef.EventEnum) = StateBuilder.on(event)

    fun connectionState() = connectionState

    fun flowContext() = flowContext

    fun stateMachine() = stateMachine

    fun setStateMachine(machine: StateMachine<FlowContext>) {
        stateMachine = machine
    }

    override fun attach(device: JustinBluetoothDevice) {
        this.device = device
    }

    override fun connect(key: DigitalKey?, attempts: Int, callbacks: KeyRetrieveCallbacks) {
        digitalKey = key
        digitalKeyRetriever = callbacks
        connectionState.callbacks = callbacks
        justinProcess = null
        initStateMachine()
        addTransitions()
        if (!receiving) {
            receiving = true
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                appContext.registerReceiver(receiver, BleVersionFactory.createIntentFilter(), Context.RECEIVER_NOT_EXPORTED)
            } else {
                appContext.registerReceiver(receiver, BleVersionFactory.createIntentFilter())
            }
        }
        flowContext = FlowContext()
        stateMachine!!.start(flowContext)
        connectionState.isRunning = true
        bleService.connect(device.device)
    }

    /** The flow ended: the link is dropped and the error that ended it (406 if none) reported. */
    fun handleDisconnection() {
        val error = flowContext.exception ?: JustinException(406)
        flowContext.exception = null
        connectionState.isRunning = false
        bleService.disconnect()
        digitalKeyRetriever.onFailure(error, digitalKey)
    }

    fun performDisconnect() = handleDisconnection()

    /** Tells the lock the protocol versions the app speaks: 0x01, then 0200 as the highest. */
    fun sendVersionRequest(): Boolean {
        val tx = lockService()?.getCharacteristic(UUID.fromString(GattUuids.TX_CHARACTERISTIC_UUID)) ?: return false
        tx.value = HexUtils.hexToBytes("01" + BleVersionFactory.VERSION_0200)
        return bleService.writeCharacteristic(tx)
    }

    private fun lockService() = bleService.supportedGattServices?.singleOrNull()

    /** Fails the flow with [code]; where the graph has no disconnect edge, the flow ends here. */
    private fun fail(code: Int) {
        flowContext.setError(JustinException(code))
        if (!flowContext.trySend(BleStates.ConnectionEvent.disconnect)) handleDisconnection()
    }

    fun performDiscoverServices() {
        if (lockService() == null) fail(409) else flowContext.send(BleStates.ConnectionEvent.writeAppProtocol)
    }

    fun performWriteAppProtocol() {
        if (!sendVersionRequest()) fail(409)
    }

    fun performReadProtocolInfo() {
        val rx = lockService()?.getCharacteristic(UUID.fromString(GattUuids.RX_CHARACTERISTIC_UUID))
        if (!bleService.readCharacteristic(rx)) fail(409)
    }

    /** The lock's version picks the version handler, the lock's frame the key, and the handshake starts. */
    fun performHandleProtocolVersion() {
        val parameters = flowContext.parameters
        val version = parameters?.reversedAddress
        if (version == null || !BleVersionFactory.isSupportedVersion(version)) return fail(412)
        val frame = parameters.frame
        val key = digitalKey ?: digitalKeyRetriever.retrieveKey(DigitalKeyRetrieveParams(frame?.installationId, frame?.unitId))
            ?: return fail(402)
        digitalKey = key
        val process = BleVersionFactory.createForVersion(version, appContext, bleService, digitalKeyRetriever, connectionState)
            ?: return fail(412)
        justinProcess = process
        process.start(key)
    }
}
