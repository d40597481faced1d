/*
 * Drives the version 0100 BLE exchange for a digital key as a state machine fed by broadcast
 * actions. onDigitalKey resets the shared ProcessContext and starts the machine. Each broadcast
 * passed to onActionReceived either stores data in that context or sends an event, and entering a
 * state runs its callback, which writes the next message. The sequence is: enable indication,
 * write the key's IDD_AND_AT tag, accept the 03 reply carrying a peer nonce, run the signed-random
 * step, accept the 05 reply carrying audits, then disconnect. Failures reach KeyRetrieveCallbacks
 * as JustinException codes 406 or 407.
 */
package com.oblevex.justinmobile.obscured

import android.content.Context
import com.oblevex.justinmobile.sdk.ble.JustinBleService
import com.oblevex.justinmobile.sdk.exceptions.JustinException
import com.oblevex.justinmobile.sdk.model.DigitalKey
import com.oblevex.justinmobile.sdk.util.commons.util.logger.ILogger
import com.oblevex.justinmobile.sdk.util.commons.util.logger.LoggerFactory
import java.util.UUID

internal class Version0100Handler(
    context: Context,
    justinBleService: JustinBleService,
    private val processCallback: KeyRetrieveCallbacks,
    justinProcessStatus: JustinProcessStatus
) : JustinBleProcess(context, justinBleService, justinProcessStatus) {

    /**
     * Built once in init with its transition tree and per-state callbacks; onDigitalKey restarts
     * it for each key.
     */
    private var stateMachine: StateMachine<ProcessContext>? = null
    /**
     * Shared by every callback and by onActionReceived. It holds the current state, the peer nonce
     * between the two replies and the audit data built from the 05 reply. It is assigned last in
     * init.
     */
    private val processContext: ProcessContext

    // WRITE_IDD_AND_AT
    internal class WriteIddAndAtCallback(private val outer: Version0100Handler) : ActionCallback<ProcessContext> {
        /**
         * Runs on entering WRITE_IDD_AND_AT.
         */
        override fun execute(context: ProcessContext) {
            val supportedGattServices = outer.bleService.supportedGattServices
            val tagId = TagId(TagConstants.IDD_AND_AT.value())
            val digitalKey = outer.digitalKey
            val tag = digitalKey?.getKeyTag(tagId)
            // Needs exactly one discovered GATT service and the IDD_AND_AT tag in the current key.
            // If either is missing, the disconnect event returns the machine to IDLE and resets
            // the process.
            if (supportedGattServices != null && supportedGattServices.size == 1 && tag != null) {
                val gattService = supportedGattServices.get(0)
                val characteristic = gattService.getCharacteristic(UUID.fromString("B6E60003-E2E3-BC82-4C72-929D0D29CA17"))
                // The payload is the tag bytes with a leading byte of value 2 ("02" parsed as a
                // decimal number); for example, tag bytes AA BB become 02 AA BB.
                characteristic.setValue(AuditCrypto.prependByte("02".toByte(), tag.bytes))
                // If writeCharacteristic returns false, the run ends through the disconnect event
                // instead of waiting for a reply.
                if (!outer.bleService.writeCharacteristic(characteristic)) {
                    context?.sendEvent(BleStates.ConnectionEvent.disconnect)
                }
                outer.logger.debug("WROTE IDD AND AT: " + (if (context != null) context!!.state?.stateName else null))
            } else {
                context?.sendEvent(BleStates.ConnectionEvent.disconnect)
            }
        }
    }

    private val logger: ILogger = LoggerFactory.getLogger(Version0100Handler::class.java)

    /**
     * Only 0100 is claimed; BleVersionFactory builds a separate handler for 0200.
     */
    override fun getSupportedVersions(): Array<out String> {
        return arrayOf(BleVersionFactory.VERSION_0100)
    }

    /**
     * Clearing the context and forcing IDLE before start discards state left by an earlier key.
     * The enableIndication event then moves the machine to ENABLE_INDICATION and runs that state's
     * callback.
     */
    override fun onDigitalKey(digitalKey: DigitalKey) {
        super.onDigitalKey(digitalKey)
        val mSMContext = processContext
        mSMContext.clear()
        mSMContext.state = BleStates.ConnectionPhase.IDLE
        stateMachine?.start(true, mSMContext)
        processContext.sendEvent(BleStates.ConnectionEvent.enableIndication)
    }

    override fun onActionReceived(action: String, data: String?) {
        // Every action except a connect broadcast is refused with error 407 while the
        // connection is flagged as down.
        if (!bleConnection.isConnected && action != "com.oblevex.bluetooth.ACTION_GATT_CONNECTED") {
            val ev = JustinException(407)
            processCallback.onFailure(ev)
            return
        }

        var smExtraData: AuditData?
        val ctx = processContext
        when (action) {
            "com.oblevex.bluetooth.ACTION_GATT_DISCONNECTED" -> {
                logger.debug("ACTION_GATT_DISCONNECTED received")
                // Both connection flags drop, and 406 is reported unless the machine is already
                // IDLE; no disconnect event is sent from here.
                bleConnection.isConnected = false
                connected = false
                reportFailure()
            }

            "com.oblevex.bluetooth.ACTION_GATT_CONNECTED" -> {
                // Only the flag is set; the exchange itself starts from onDigitalKey and advances
                // on the descriptor-written broadcast.
                bleConnection.isConnected = true
            }

            "com.oblevex.bluetooth.ACTION_DATA_AVAILABLE" -> {
                logger.debug("ACTION_DATA_AVAILABLE: " + data + " when " + ctx.state)
                if (ctx.state === BleStates.ConnectionPhase.WRITE_IDD_AND_AT) {
                    // A valid acknowledgement is exactly 34 hex characters: the "03" command byte
                    // followed by 32 characters (16 bytes) kept as the peer nonce; anything else
                    // ends the handshake with failure 406.
                    if (data != null && data.length == 34 && data.substring(0, 2) == "03") {
                        // Kept for the WRITE_SIGNED_RANDOM reply, where its first 26 characters
                        // become the audit tag.
                        ctx.peerNonce = data.substring(2)
                        ctx.sendEvent(BleStates.ConnectionEvent.writeIddAndAtAck)
                    } else {
                        reportFailure()
                    }
                } else if (ctx.state === BleStates.ConnectionPhase.WRITE_SIGNED_RANDOM) {
                    // The nonce is taken and cleared up front, so it serves only one reply, even
                    // when that reply is rejected below.
                    val peerNonceHex = ctx.peerNonce
                    ctx.peerNonce = null
                    // A reply shorter than 4 characters, or with a command other than 05, sends no
                    // event and leaves the state unchanged.
                    if (data != null && data.length >= 4) {
                        val cmd = data.substring(0, 2)
                        if (cmd == "05") {
                            // The second byte becomes the leading byte of the audit payload; for
                            // example, "051F…" gives the byte 0x1F.
                            val nonceFlag = data.substring(2, 4)
                            val clientSentNonce = if (HexUtils.isHex(nonceFlag)) HexUtils.hexToByte(nonceFlag) else null
                            // A non-hex value stops handling here without an event.
                            if (clientSentNonce == null) return

                            // Añadir el audittag a las auditorías, si las hay
                            val audits = ArrayList<AuditRecord>()
                            var auditBytes: ByteArray? = null
                            try {
                                // TLV records exist only after the 4-character header.
                                if (data.length >= 6) {
                                    val tlvHex = data.substring(4)
                                    val recs = HexUtils.hexToBytes(tlvHex).toTlvRecords()
                                    for (rec in recs) {
                                        // Each tag 1 record of 16 bytes is kept and paired with a
                                        // tag 2 record holding the first 26 hex characters (13
                                        // bytes) of the peer nonce. The 32-character nonce taken
                                        // from the 03 reply satisfies the length check.
                                        if (rec.tag == 1L && peerNonceHex != null && peerNonceHex.length >= 26 && rec.length == 16) {
                                            val audittagHex = peerNonceHex.substring(0, 26)
                                            val audittag = HexUtils.hexToBytes(audittagHex)
                                            val audit = AuditRecord(2L, audittag)
                                            audits.add(rec)
                                            audits.add(audit)
                                            // The list is re-encoded after each match, so
                                            // auditBytes holds every matched pair found so far.
                                            auditBytes = TlvCodec().encode(audits)
                                        }
                                    }
                                }
                            } catch (ex: Exception) {
                                // A malformed TLV body is only logged. The reply still proceeds
                                // with whatever was encoded before the error, or with no audits.
                                logger.error("Error parsing audits: " + ex.localizedMessage)
                            }

                            // For example, byte 1F with no matching record gives the single byte
                            // 1F; with a match, it gives 1F followed by the encoded records.
                            smExtraData = AuditData(
                                if (auditBytes == null) byteArrayOf(clientSentNonce)
                                else AuditCrypto.prependByte(clientSentNonce, auditBytes)
                            )
                            ctx.auditData = smExtraData
                            // Moves the machine to PROCESS_OK, whose callback asks the service to
                            // disconnect.
                            ctx.sendEvent(BleStates.ConnectionEvent.writeRandomSignedAck)
                        }
                    }
                }
            }

            "com.oblevex.bluetooth.ACTION_GATT_WROTE_DESCRIPTOR" -> {
                logger.debug("ACTION_GATT_WROTE_DESCRIPTOR received")
                // This broadcast is what advances the machine from ENABLE_INDICATION to
                // WRITE_IDD_AND_AT.
                ctx.sendEvent(BleStates.ConnectionEvent.writeIddAndAt)
            }

            "com.oblevex.bluetooth.ACTION_DATA_WRITE_FINISHED" -> {
                // Only the connected flag drops; bleConnection.isConnected stays true, so later
                // actions are not refused with 407.
                connected = false
                logger.debug("ACTION_DATA_WRITE_FINISHED")
            }
        }
    }

    override fun onReset() {
        super.onReset()
        // Returning to IDLE after the base reset makes a later reportFailure treat the process as
        // finished.
        processContext.state = BleStates.ConnectionPhase.IDLE
    }

    /**
     * The IDLE check means a failure is reported once. The state becomes IDLE before reset(), so a
     * second call does nothing, such as a disconnect broadcast after a rejected 03 reply.
     */
    fun reportFailure() {
        val ctx = processContext
        if (ctx.state !== BleStates.ConnectionPhase.IDLE) {
            ctx.state = BleStates.ConnectionPhase.IDLE
            reset()
            val e = JustinException(406)
            // The held key is passed back when there is one; otherwise null.
            val digitalKey = if (hasDigitalKey()) digitalKey else null
            processCallback.onFailure(e, digitalKey)
        }
    }

    init {
        if (stateMachine == null) {
            // Transitions nest under the state they leave. IDLE accepts only enableIndication,
            // every later state accepts disconnect back to IDLE, and WRITE_SIGNED_RANDOM also
            // accepts unexpectedResponse. PROCESS_OK is reached only through writeRandomSignedAck.
            stateMachine = StateBuilder.initial(BleStates.ConnectionPhase.IDLE)
                .withTransitions(
                    arrayOf(
                        StateBuilder.on(BleStates.ConnectionEvent.enableIndication)
                            .goTo(BleStates.ConnectionPhase.ENABLE_INDICATION)
                            .then(
                                arrayOf(
                                    StateBuilder.on(BleStates.ConnectionEvent.writeIddAndAt)
                                        .goTo(BleStates.ConnectionPhase.WRITE_IDD_AND_AT)
                                        .then(
                                            arrayOf(
                                                StateBuilder.on(BleStates.ConnectionEvent.writeIddAndAtAck)
                                                    .goTo(BleStates.ConnectionPhase.WRITE_SIGNED_RANDOM)
                                                    .then(
                                                        arrayOf(
                                                            StateBuilder.on(BleStates.ConnectionEvent.writeRandomSignedAck)
                                                                .goTo(BleStates.ConnectionPhase.PROCESS_OK)
                                                                .then(
                                                                    arrayOf(
                                                                        StateBuilder.on(BleStates.ConnectionEvent.disconnect)
                                                                            .goTo(BleStates.ConnectionPhase.IDLE)
                                                                    )
                                                                ),
                                                            StateBuilder.on(BleStates.ConnectionEvent.unexpectedResponse)
                                                                .goTo(BleStates.ConnectionPhase.IDLE),
                                                            StateBuilder.on(BleStates.ConnectionEvent.disconnect)
                                                                .goTo(BleStates.ConnectionPhase.IDLE)
                                                        )
                                                    ),
                                                StateBuilder.on(BleStates.ConnectionEvent.disconnect)
                                                    .goTo(BleStates.ConnectionPhase.IDLE)
                                            )
                                        ),
                                    StateBuilder.on(BleStates.ConnectionEvent.disconnect)
                                        .goTo(BleStates.ConnectionPhase.IDLE)
                                )
                            )
                    )
                )
                .build(ProcessCompletion())
        }
        // State callbacks run on entering their state. The disconnect callback runs reset() for
        // the event itself, from whichever state the event is sent.
        stateMachine?.onState(
            BleStates.ConnectionPhase.ENABLE_INDICATION,
            EnableIndicationCallback(this)
        )
            ?.onState(BleStates.ConnectionPhase.WRITE_IDD_AND_AT, Version0100Handler.WriteIddAndAtCallback(this))
            ?.onState(BleStates.ConnectionPhase.READ_RANDOM_NONCE, ActionCallback<ProcessContext> { })
            ?.onState(BleStates.ConnectionPhase.WRITE_SIGNED_RANDOM, WriteSignedRandomCallback(this))
            ?.onState(
                BleStates.ConnectionPhase.PROCESS_OK,
                ActionCallback<ProcessContext> { bleService.disconnect() }
            )
            ?.onEvent(
                BleStates.ConnectionEvent.disconnect,
                ActionCallback<ProcessContext> { reset() }
            )

        // This non-null val is assigned last; nothing in init sends an event, so no callback runs
        // before it exists.
        processContext = ProcessContext()
    }
}
