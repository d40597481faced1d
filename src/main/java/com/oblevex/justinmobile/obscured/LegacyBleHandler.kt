/*
 * Runs the connection handshake for devices on the legacy BLE stack as a phase/event state machine
 * on flowContext: IDLE, CONNECTED_WITH_SERVICES, READ_PROTOCOL_INFO, HANDLE_PROTOCOL_VERSION.
 * handleAction turns GATT broadcast action strings into connectionState flags and events. The
 * callbacks from addTransitions do the work of each phase: reading the protocol characteristic,
 * then checking the version, retrieving the digital key and starting a version-specific
 * justinProcess. initStateMachine must run before addTransitions, which dereferences stateMachine
 * with !!. Each failure path fires disconnect, and most also set flowContext.exception first.
 */
package com.oblevex.justinmobile.obscured

import android.content.Context
import com.oblevex.justinmobile.obscured.BleStates.ConnectionEvent
import com.oblevex.justinmobile.obscured.BleStates.ConnectionPhase
import com.oblevex.justinmobile.sdk.ble.JustinBleService
import com.oblevex.justinmobile.sdk.common.DigitalKeyRetrieveParams
import com.oblevex.justinmobile.sdk.exceptions.JustinException
import com.oblevex.justinmobile.sdk.util.commons.util.logger.LoggerFactory
import java.util.UUID

internal class LegacyBleHandler : BleConnectionBase {
    private val LOGGER =
        LoggerFactory.getLogger(LegacyBleHandler::class.java)

    constructor(
        context: Context,
        justinBleService: JustinBleService,
        justinBluetoothDevice: JustinBluetoothDevice
    ) : super(
        context, justinBleService, justinBluetoothDevice
    )

    override fun initStateMachine() {
        // Builds the machine only once, so a handler reused for several devices keeps its existing
        // machine and callbacks.
        if (stateMachine != null) {
            return
        }
        val idle = fromPhase<FlowContext>(
            ConnectionPhase.IDLE
        )
        val connectedWithServices = onEvent<FlowContext>(
            ConnectionEvent.connectedWithServices
        )
            .toPhase(ConnectionPhase.CONNECTED_WITH_SERVICES)
        val readProtocolInfo = onEvent<FlowContext>(ConnectionEvent.readProtocolInfo)
            .toPhase(ConnectionPhase.READ_PROTOCOL_INFO)
        val receivedProtocolInfo = onEvent<FlowContext>(ConnectionEvent.receivedProtocolInfo)
            .toPhase(ConnectionPhase.HANDLE_PROTOCOL_VERSION)
        // Each non-idle phase has its own disconnect edge back to IDLE, so a disconnect fired in
        // any of the three handshake phases returns the machine to IDLE.
        stateMachine = idle.withTransitions(
            connectedWithServices.withChildren(
                readProtocolInfo.withChildren(
                    receivedProtocolInfo.withChildren(
                        onEvent<FlowContext>(ConnectionEvent.disconnect).toPhase(
                            ConnectionPhase.IDLE
                        )
                    ),
                    onEvent<FlowContext>(ConnectionEvent.disconnect).toPhase(
                        ConnectionPhase.IDLE
                    )
                ),
                onEvent<FlowContext>(ConnectionEvent.disconnect).toPhase(
                    ConnectionPhase.IDLE
                )
            )
        ).build(ProcessCompletion())
    }

    override fun handleAction(action: String, data: String?) {
        LOGGER.debug("Action: $action State: ${flowContext.getPhase()}")
        when (action) {
            "com.oblevex.bluetooth.ACTION_GATT_CONNECTED" -> {
                connectionState.connected = true
            }
            "com.oblevex.bluetooth.ACTION_GATT_SERVICES_DISCOVERED" -> if (
                connectionState.servicesDiscovered && connectionState.connected) {
                LOGGER.debug(
                    "Triggering connectedWithServices when: ${flowContext.getPhase().getLabel()}"
                )
                flowContext.fire(ConnectionEvent.connectedWithServices)
            } else {
                LOGGER.warn(
                    String.format("Triggered connectedWithServices when running: " +
                            "%s and connected: %s",
                        connectionState.servicesDiscovered,
                        connectionState.connected)
                )
            }
            "com.oblevex.bluetooth.ACTION_GATT_DISCONNECTED" -> {
                connectionState.connected = false
                // Disconnect is fired only outside IDLE, so a GATT disconnect while idle records
                // no exception and does not run the disconnect handler again.
                if (flowContext.getPhase() != ConnectionPhase.IDLE) {
                    LOGGER.debug("ACTION_GATT_DISCONNECTED received")
                    flowContext.exception =
                        JustinException(406)
                    flowContext.fire(ConnectionEvent.disconnect)
                }
            }
            "com.oblevex.bluetooth.ACTION_DATA_AVAILABLE" -> {
                LOGGER.debug("Received data: $data ${LegacyBleHandler::class.java.name}")
                // Incoming data counts as protocol info only in READ_PROTOCOL_INFO; in any other
                // phase it is logged and dropped.
                if (flowContext.getPhase() == ConnectionPhase.READ_PROTOCOL_INFO) {
                    // The payload must be exactly six characters; for example, a null or
                    // five-character value fires unexpectedResponse without being parsed.
                    if (data != null && data.length == 6) {
                        // If the BleParameters constructor throws, unexpectedResponse fires and
                        // flowContext.parameters keeps its previous value.
                        runCatching {
                            BleParameters(
                                data,
                                BleVersion.VERSION_BLE_1
                            )
                        }
                            .onFailure { flowContext.fire(ConnectionEvent.unexpectedResponse) }
                            .getOrNull()?.let {
                                flowContext.parameters = it
                                // Parameters are stored whatever the header is, but only header
                                // "01" advances to receivedProtocolInfo; any other header leaves
                                // the machine waiting in READ_PROTOCOL_INFO with no event.
                                if (it.header.compareTo("01") == 0) {
                                    flowContext.fire(ConnectionEvent.receivedProtocolInfo)
                                }
                            }
                    } else {
                        flowContext.fire(ConnectionEvent.unexpectedResponse)
                    }
                } else {
                    LOGGER.debug("New data and not in READ_PROTOCOL_INFO")
                }
            }
        }
    }

    override fun addTransitions() {
        // Registers the actions for each phase and for the disconnect event on the machine built
        // by initStateMachine; the disconnect action runs handleDisconnection.
        stateMachine!!
            // Idle state
            .whenPhase(ConnectionPhase.IDLE) {
                // Empty action
            }
            .whenEvent(ConnectionEvent.disconnect) {
                LOGGER.debug("DISCONNECT")
                handleDisconnection()
            }
            .thenPhase(ConnectionPhase.CONNECTING) {
                // Empty action
            }
            .whenPhase(ConnectionPhase.CONNECTED_WITH_SERVICES) { flowContext ->
                LOGGER.debug("CONNECTED_WITH_SERVICES")
                // Entering CONNECTED_WITH_SERVICES chains straight into reading the protocol info.
                flowContext.fire(ConnectionEvent.readProtocolInfo)
            }
            .whenPhase(ConnectionPhase.READ_PROTOCOL_INFO, object : ActionCallback<FlowContext> {
                override fun execute(context: FlowContext) {
                    LOGGER.debug("READ_PROTOCOL_INFO")
                    val mGattCharacteristics = bleService.supportedGattServices
                    // Exactly one supported GATT service is expected; null, none or several ends
                    // the handshake with exception 409.
                    if (mGattCharacteristics == null || mGattCharacteristics.size != 1) {
                        LOGGER.debug("NO_SERVICES_FOUND_ERROR")
                        context.exception =
                            JustinException(409)
                        context.fire(ConnectionEvent.disconnect)
                        return
                    }
                    // Getting the GATT service
                    val service = mGattCharacteristics[0]

                    // Getting the GATT characteristic for the service
                    val characteristic = service
                        .getCharacteristic(UUID.fromString("B6E60002-E2E3-BC82-4C72-929D0D29CA17"))
                    // A false return from readCharacteristic fires disconnect without setting an
                    // exception. The value that is read comes back through the
                    // ACTION_DATA_AVAILABLE branch of handleAction, which parses data only in this
                    // phase.
                    if (!bleService.readCharacteristic(characteristic)) {
                        context.fire(ConnectionEvent.disconnect)
                        return
                    }
                    LOGGER.debug("VERSION INFO SUCCESSFULLY READ")
                }
            })
            .whenPhase(ConnectionPhase.HANDLE_PROTOCOL_VERSION, object : ActionCallback<FlowContext> {
                override fun execute(flowContextGetVersion: FlowContext) {
                    LOGGER.debug("HANDLE_PROTOCOL_VERSION")
                    // In this callback, parameters are read from the handler's flowContext, while
                    // exceptions and disconnect go through the callback argument.
                    LOGGER.debug("Device version: ${flowContext.parameters?.reversedAddress}")
                    // Send back the version info
                    sendVersionRequest()

                    val reversedAddress = flowContext.parameters?.reversedAddress
                    // A null, empty or unsupported reversedAddress ends the handshake with
                    // exception 412.
                    if (reversedAddress == null || reversedAddress.isEmpty() ||
                        !BleVersionFactory.isSupportedVersion(flowContext.parameters!!.reversedAddress)) {
                        LOGGER.debug("Error managing received version")
                        flowContextGetVersion.exception =
                            JustinException(412)
                        LOGGER.warn(flowContextGetVersion.exception!!.message!!)
                        flowContextGetVersion.fire(ConnectionEvent.disconnect)
                        return
                    }

                    // Get the digital key and prepare the justin process
                    digitalKey = flowContext.parameters?.let {
                        digitalKeyRetriever.retrieveKey(
                            DigitalKeyRetrieveParams(
                                unitId = it.frame?.unitId,
                                installationId = it.frame?.installationId
                            )
                        )
                    }
                    if (digitalKey == null) {
                        LOGGER.debug("Got null digital key")
                        flowContextGetVersion.exception =
                            JustinException(402)
                        flowContextGetVersion.fire(ConnectionEvent.disconnect)
                        return
                    }
                    // The process class is picked from reversedAddress; a null result fires
                    // disconnect without setting an exception.
                    justinProcess = BleVersionFactory.createForVersion(
                        flowContext.parameters?.reversedAddress!!,
                        appContext,
                        bleService,
                        digitalKeyRetriever,
                        connectionState
                    )
                    // Start process
                    if (justinProcess == null) {
                        flowContextGetVersion.fire(ConnectionEvent.disconnect)
                        return
                    }
                    justinProcess!!.start(digitalKey!!)
                }
            })
    }
}
