/*
 * Runs a Bluetooth LE connection handshake by turning broadcast action strings into events on a
 * state machine kept by BleConnectionBase. handleAction updates the shared connection state and,
 * depending on the flow context's current phase, sends events that move the flow from IDLE through
 * CONNECTED_WITH_SERVICES, WRITE_APP_PROTOCOL and READ_PROTOCOL_INFO to HANDLE_PROTOCOL_VERSION,
 * with disconnect events leading back to IDLE. initStateMachine builds that transition chain once,
 * and addTransitions attaches the perform actions run on entering each phase. initStateMachine has
 * to run before addTransitions, since addTransitions dereferences stateMachine() with a non-null
 * assertion.
 */
package com.oblevex.justinmobile.obscured

import android.content.Context
import com.oblevex.justinmobile.sdk.ble.JustinBleService
import com.oblevex.justinmobile.sdk.exceptions.JustinException
import com.oblevex.justinmobile.sdk.util.commons.util.logger.LoggerFactory

class BleConnectionStateMachine(
    context: Context,
    justinBleService: JustinBleService,
    justinBluetoothDevice: JustinBluetoothDevice,
) : BleConnectionBase(context, justinBleService, justinBluetoothDevice) {
    private val logger = LoggerFactory.getLogger(BleConnectionStateMachine::class.java)

    /**
     * Maps one broadcast action to state changes; data is only read for ACTION_DATA_AVAILABLE, and
     * unknown actions are ignored.
     */
    override fun handleAction(
        action: String,
        data: String?,
    ) {
        when (action) {
            "com.oblevex.bluetooth.ACTION_GATT_DISCONNECTED" -> {
                // The connected flag is cleared in every phase, but the error and disconnect event
                // below are raised only when a handshake is under way.
                connectionState().setConnected(false)
                if (flowContext().phase() != BleStates.ConnectionPhase.IDLE) {
                    logger.debug("ACTION_GATT_DISCONNECTED received")
                    // The error is set before the disconnect event is sent, so it is already in
                    // the flow context when the disconnect transition runs.
                    flowContext().setError(JustinException(406))
                    flowContext().send(BleStates.ConnectionEvent.disconnect)
                }
            }

            "com.oblevex.bluetooth.ACTION_GATT_CONNECTED" -> {
                connectionState().setConnected(true)
            }

            "com.oblevex.bluetooth.ACTION_DATA_WRITE_FINISHED" -> {
                // A finished write only advances the flow while the app protocol is being written;
                // writes that finish in other phases are ignored.
                if (flowContext().phase() == BleStates.ConnectionPhase.WRITE_APP_PROTOCOL) {
                    flowContext().send(BleStates.ConnectionEvent.readProtocolInfo)
                }
            }

            "com.oblevex.bluetooth.ACTION_DATA_AVAILABLE" -> {
                logger.debug("Received data: ${data ?: "nulls"}")

                // Responses that arrive outside READ_PROTOCOL_INFO are logged and dropped.
                if (flowContext().phase() == BleStates.ConnectionPhase.READ_PROTOCOL_INFO) {
                    // Data shorter than 6 characters is treated as an unexpected response
                    if (data == null || data.length < 6) {
                        flowContext().send(BleStates.ConnectionEvent.unexpectedResponse)
                    } else {
                        // A BleParameters constructor that throws becomes an unexpectedResponse
                        // event instead of an exception, and getOrNull then returns null so the
                        // apply block is skipped.
                        runCatching {
                            BleParameters(data, BleVersion.VERSION_BLE_2)
                        }.onFailure {
                            flowContext().send(BleStates.ConnectionEvent.unexpectedResponse)
                        }.getOrNull()?.apply {
                            // Parameters are stored even when the header is not "01"; in that case
                            // no event is sent and the phase stays at READ_PROTOCOL_INFO.
                            flowContext().setBleParameters(this)
                            // compareTo returning 0 means the header equals "01", for example
                            // header "01" sends receivedProtocolInfo and moves the flow to
                            // HANDLE_PROTOCOL_VERSION.
                            if (header.compareTo("01") == 0) {
                                flowContext().send(BleStates.ConnectionEvent.receivedProtocolInfo)
                            }
                        }
                    }
                }
            }

            "com.oblevex.bluetooth.ACTION_GATT_SERVICES_DISCOVERED" -> {
                // Service discovery only advances the flow when both flags are set, so a discovery
                // that arrives after a disconnect only logs a warning.
                if (connectionState().isRunning && connectionState().isConnected) {
                    logger.info("\u04ff Connected with services, elapsed: " + ElapsedTimer.elapsed() + " sec")
                    logger.debug("Triggering connectedWithServices when: ${flowContext().phase().describe()}")
                    flowContext().send(BleStates.ConnectionEvent.connectedWithServices)
                } else {
                    logger.warn(
                        "Triggered connectedWithServices when running: " +
                            "${connectionState().isRunning} " +
                            "and connected: ${connectionState().isConnected}",
                    )
                }
            }
        }
    }

    override fun addTransitions() {
        // Throws if initStateMachine has not created the state machine yet.
        stateMachine()!!
            .whenEnter(BleStates.ConnectionPhase.IDLE, { StateGuard.isConnect })
            .whenEvent(BleStates.ConnectionEvent.disconnect, { performDisconnect() })
            .whenLeave(BleStates.ConnectionPhase.CONNECTING, { StateGuard.isConnectedToBleService })
            .whenEnter(
                BleStates.ConnectionPhase.CONNECTED_WITH_SERVICES,
                { performDiscoverServices() },
            )
            .whenEnter(
                BleStates.ConnectionPhase.WRITE_APP_PROTOCOL,
                { performWriteAppProtocol() },
            )
            .whenEnter(
                BleStates.ConnectionPhase.READ_PROTOCOL_INFO,
                { performReadProtocolInfo() },
            )
            .whenEnter(
                BleStates.ConnectionPhase.HANDLE_PROTOCOL_VERSION,
                { performHandleProtocolVersion() },
            )
    }

    override fun initStateMachine() {
        // A second call keeps the existing state machine, so building it is idempotent.
        if (stateMachine() != null) return

        val idleState =
            StateBuilder.from<BleStates.ConnectionPhase, BleStates.ConnectionEvent, FlowContext>(BleStates.ConnectionPhase.IDLE)

        val connectWithServicesState =
            StateBuilder.on<BleStates.ConnectionPhase, BleStates.ConnectionEvent, FlowContext>(BleStates.ConnectionEvent.connectedWithServices)
                .to(BleStates.ConnectionPhase.CONNECTED_WITH_SERVICES)

        val writeProtocolInfoState =
            StateBuilder.on<BleStates.ConnectionPhase, BleStates.ConnectionEvent, FlowContext>(BleStates.ConnectionEvent.writeAppProtocol)
                .to(BleStates.ConnectionPhase.WRITE_APP_PROTOCOL)
        val readProtocolInfoState =
            StateBuilder.on<BleStates.ConnectionPhase, BleStates.ConnectionEvent, FlowContext>(BleStates.ConnectionEvent.readProtocolInfo)
                .to(BleStates.ConnectionPhase.READ_PROTOCOL_INFO)
        val handleProtocolVersionState =
            StateBuilder.on<BleStates.ConnectionPhase, BleStates.ConnectionEvent, FlowContext>(BleStates.ConnectionEvent.receivedProtocolInfo)
                .to(BleStates.ConnectionPhase.HANDLE_PROTOCOL_VERSION)

        // Each state's transit lists the states reachable from it: WRITE_APP_PROTOCOL,
        // READ_PROTOCOL_INFO and HANDLE_PROTOCOL_VERSION each get their own disconnect edge to
        // IDLE, while the first two steps only lead forward.
        setStateMachine(
            idleState
                .transit(
                    connectWithServicesState.transit(
                        writeProtocolInfoState.transit(
                            readProtocolInfoState.transit(
                                handleProtocolVersionState.transit(
                                    StateBuilder.on<BleStates.ConnectionPhase, BleStates.ConnectionEvent, FlowContext>(BleStates.ConnectionEvent.disconnect)
                                        .to(BleStates.ConnectionPhase.IDLE),
                                ),
                                StateBuilder.on<BleStates.ConnectionPhase, BleStates.ConnectionEvent, FlowContext>(BleStates.ConnectionEvent.disconnect)
                                    .to(BleStates.ConnectionPhase.IDLE),
                            ),
                            StateBuilder.on<BleStates.ConnectionPhase, BleStates.ConnectionEvent, FlowContext>(BleStates.ConnectionEvent.disconnect)
                                .to(BleStates.ConnectionPhase.IDLE),
                        ),
                    ),
                )
                .withCompletion(ProcessCompletion()),
        )
    }
}
