/*
 * Decodes command packets from a card reader, whose first byte selects OPEN, CLOSE, READ TAG or
 * WRITE TAG, and answers each with response bytes, gated by a two-state machine. processCommand
 * maps the command byte, asks stateListener for the current state, and accepts OPEN only in READY
 * and the other three commands only in CONNECTED. OPEN and CLOSE then dispatch the events that
 * move between those states. OPEN sets the shared selectedKey and sessionSecured from the
 * KeyProvider, and the read and write handlers check the selected key's tag permissions against
 * the caller's secureSession flag. CLOSE records the last operation result in the key's status
 * tag.
 */
package com.oblevex.justinmobile.obscured

import com.orange.ErrorCode
import com.orange.JustINNFCState
import com.orange.NfcEvent
import com.orange.NfcStateListener
import com.oblevex.justinmobile.sdk.model.DigitalKey
import com.oblevex.justinmobile.sdk.util.commons.util.logger.ILogger
import com.oblevex.justinmobile.sdk.util.commons.util.logger.LoggerFactory

/**
 * This class implements the logic for the supported commands.
 *
 *  @param outputInstance An object that provides the DigitalKey to use.
  */
@Suppress("TooManyFunctions")
class JustinProtocolLayer(private val mStateCoordinator: StateCoordinator, private val outputInstance: KeyProvider) {

    /**
     * JustIN Mobile Protocol Logger
     */
    private val logger: ILogger = LoggerFactory.getLogger(JustinProtocolLayer::class.java)

    /**
     * Built in init with two states: READY moves to CONNECTED on OnOpen, and CONNECTED moves back
     * to READY on OnClose.
     */
    private val stateMachine: StateMachine<NfcStateListener>

    // Listener
    private val stateListener: NfcStateListener

    /**
     * Set to true only after a preset key is fetched in init, and replaced by processOpen on a
     * successful OPEN. When false, writeTagData refuses writes to any tag other than the
     * read/write tag with NOT_FOUND.
     */
    private var sessionSecured: Boolean = false
    /**
     * Null until a key is obtained, either in init or by OPEN, and cleared when OPEN fails. The
     * tag handlers, updateOpResult, updateAudit and sessionKey all throw InvalidPacketException
     * while it is null.
     */
    private var selectedKey: DigitalKey? = null

    /**
     * Constructor
     */
    init {
        logger.debug("Initializing JustIN Mobile Protocol layer")
        // The OnClose transition is nested under CONNECTED, so CLOSE is only meaningful after an
        // OPEN has moved the machine out of READY.
        stateMachine = StateBuilder.startState(JustINNFCState.READY)
            .withTransitions(
                StateBuilder.onEvent(NfcEvent.OnOpen)
                    .toState(JustINNFCState.CONNECTED)
                    .withChildren(
                        StateBuilder.onEvent(NfcEvent.OnClose)
                            .toState(JustINNFCState.READY)
                            .withChildren()
                    )
            )
            .withCompletion(ProcessCompletion())

        // The same listener is registered for state changes and passed to every dispatch.
        // processCommand reads the current state back from it.
        stateListener = NfcStateListener(this)
        stateMachine.addListener(stateListener)

        // Only a coordinator that is not a StackCoordinator gets the OnOpen event listener and a
        // preset key. With a StackCoordinator, the key comes only from the OPEN command.
        if (mStateCoordinator !is StackCoordinator) {
            stateMachine.addEventListener(NfcEvent.OnOpen, stateListener)

            // Try opening a Mobile Application Session using preset KeyProvider
            try {
                // If the provider's key getter throws, the layer starts with no key and
                // sessionSecured keeps its false default, because the assignment after it is
                // skipped.
                selectedKey = outputInstance.key
                sessionSecured = true
            } catch (ex: Exception) {
                logger.debug("Failed retrieving Key: ${ex.localizedMessage!!}")
                selectedKey = null
            }
        }

        logger.debug("JustIN Mobile Protocol layer initialized")
    }

    /**
     * Returns kN
     */
    val sessionKey: ByteArray
        get() {
            // Looks up the session key tag on the selected key and returns its raw value. Both a
            // missing key and a missing tag throw InvalidPacketException rather than returning an
            // empty array.
            if (selectedKey == null) {
                throw InvalidPacketException("No key selected, cannot provide kN")
            }

            selectedKey?.let {
                val tagId = TagId(TagConstants.sessionKeyTagId())
                val keyTag: KeyTag = it.getKeyTag(tagId) ?: throw InvalidPacketException("Key wasn't initialized")
                return keyTag.value
            }

            return byteArrayOf()
        }

    /**
     * Identifies a packet, validates it, and forwards it to the proper handler.
     *
     * @param input
     *        JustIN Mobile Protocol Command to be executed with its corresponding data
     *
     * @param secureSession Indicates whether the command is received within a secure session
     *
     * @throws InvalidPacketException
     *         The provided packet does not correspond to a valid operation
     *         or is corrupted.
     *
     * @return Response packet
     */
    fun processCommand(input: ByteArray, secureSession: Boolean): ByteArray {
        logger.debug("JustIN Mobile Protocol layer, identifying command for packet: ${ByteUtils.toHexString(input)}")

        // An empty packet is rejected before input[0] is read.
        if (input.size < 1) {
            throw InvalidPacketException("Invalid JustIN Mobile Protocol Command size")
        }

        // Maps the command byte to an internal command number offset by one. For example, packet
        // 02 05 gives commandType 3, which is READ TAG for tag 05. Any byte outside 0 to 3,
        // including negative bytes, throws before the state is consulted.
        val commandType: Int = when (input[0].toInt()) {
            0 -> {
                logger.debug("JustIN Mobile Protocol layer, identified command OPEN for packet: ${ByteUtils.toHexString(input)}")
                1
            }
            1 -> {
                logger.debug("JustIN Mobile Protocol layer, identified command CLOSE for packet: ${ByteUtils.toHexString(input)}")
                2
            }
            2 -> {
                logger.debug("JustIN Mobile Protocol layer, identified command READ TAG for packet: ${ByteUtils.toHexString(input)}")
                3
            }
            3 -> {
                logger.debug("JustIN Mobile Protocol layer, identified command WRITE TAG for packet: ${ByteUtils.toHexString(input)}")
                4
            }
            else -> {
                throw InvalidPacketException("Invalid JustIN Mobile Protocol Command Tag")
            }
        }

        // The cast assumes the listener reports a JustINNFCState. A different type would raise
        // ClassCastException, which the NfcException handler below does not catch.
        val state = stateListener.getNfcState() as JustINNFCState

        var ret = byteArrayOf()
        var errorCode: ErrorCode

        try {
            when (state) {
                // In READY, an OPEN is validated and processed. Any other command gets the
                // one-byte response 1 and leaves the state unchanged.
                JustINNFCState.READY -> if (commandType == 1) {
                    logger.debug("JustIN Mobile Protocol layer, treating OPEN command: ${ByteUtils.toHexString(input)}")

                    errorCode = ErrorCode.GENERIC_ERROR

                    // OPEN needs at least 9 bytes. An 8-byte packet yields a single GENERIC_ERROR
                    // code byte, and processOpen is not called.
                    if (input.size < 9) {
                        logger.debug("Invalid OPEN size")
                    } else if (input[0].toInt() != 0) {
                        logger.debug("Invalid OPEN Command value")
                    } else {
                        errorCode = ErrorCode.SUCCESS
                    }

                    if (errorCode == ErrorCode.SUCCESS) {
                        // The response is only the one-byte code returned by processOpen, with no
                        // payload.
                        ret = byteArrayOf(processOpen(input).code)
                    } else {
                        ret = buildResponse(Pair(errorCode, byteArrayOf()))
                    }

                    logger.debug("JustIN Mobile Protocol layer, responding to OPEN command: ${ByteUtils.toHexString(ret)}")
                    // OnOpen is dispatched after the response is built, whether validation or key
                    // retrieval succeeded or not, so the machine still moves to CONNECTED.
                    stateMachine.dispatch(NfcEvent.OnOpen, stateListener)
                } else {
                    // Invalid command received while in READY state
                    ret = byteArrayOf(1)
                    logger.debug("JustIN Mobile Protocol layer, received something aside from OPEN when READY")
                }
                // In CONNECTED, a repeated OPEN gets the one-byte response 1, and the other
                // commands are checked and handled.
                JustINNFCState.CONNECTED -> when (commandType) {
                    1 -> {
                        // Invalid command received while already connected to a key
                        ret = byteArrayOf(1)
                    }
                    2 -> {
                        logger.debug("JustIN Mobile Protocol layer, treating CLOSE command: ${ByteUtils.toHexString(input)}")

                        errorCode = ErrorCode.GENERIC_ERROR

                        // CLOSE must be exactly 2 bytes, where the second byte is the operation
                        // result to store. For example, 01 07 stores 07 and answers 0.
                        if (input.size != 2) {
                            logger.debug("Invalid CLOSE size")
                        } else if (input[0].toInt() != 1) {
                            logger.debug("Invalid CLOSE Command value")
                        } else {
                            errorCode = ErrorCode.SUCCESS
                        }

                        if (errorCode == ErrorCode.SUCCESS) {
                            // updateOpResult throws InvalidPacketException when no key is
                            // selected. That exception leaves processCommand before the OnClose
                            // dispatch below.
                            updateOpResult(input)
                            ret = byteArrayOf(0)
                        } else {
                            ret = byteArrayOf(errorCode.code)
                        }

                        logger.debug("JustIN Mobile Protocol layer, responding to CLOSE command: ${ByteUtils.toHexString(ret)}")
                        // OnClose is dispatched for both valid and malformed CLOSE packets,
                        // returning the machine to READY either way.
                        stateMachine.dispatch(NfcEvent.OnClose, stateListener)
                    }
                    3 -> {
                        logger.debug("JustIN Mobile Protocol layer, treating READ TAG command: ${ByteUtils.toHexString(input)}")

                        errorCode = ErrorCode.GENERIC_ERROR

                        // READ TAG must be exactly 2 bytes: the command byte followed by a
                        // one-byte tag id.
                        if (input.size != 2) {
                            logger.debug("Invalid READ TAG size")
                        } else if (input[0].toInt() != 2) {
                            logger.debug("Invalid READ TAG Command value")
                        } else {
                            errorCode = ErrorCode.SUCCESS
                        }

                        if (errorCode == ErrorCode.SUCCESS) {
                            // On SUCCESS the response is the code byte followed by the tag value.
                            // On an error code, buildResponse drops the placeholder data byte, so
                            // the response is the code byte alone.
                            ret = buildResponse(readTagData(secureSession, input))
                        } else {
                            ret = buildResponse(Pair(errorCode, byteArrayOf(0)))
                        }

                        logger.debug("JustIN Mobile Protocol layer, responding to READ TAG command: ${ByteUtils.toHexString(ret)}")
                    }
                    4 -> {
                        logger.debug("JustIN Mobile Protocol layer, treating WRITE TAG command: ${ByteUtils.toHexString(input)}")

                        errorCode = ErrorCode.GENERIC_ERROR

                        // WRITE TAG needs at least the command and tag bytes. Everything after
                        // them is the value, which may be empty.
                        if (input.size < 2) {
                            logger.debug("Invalid WRITE TAG size")
                        } else if (input[0].toInt() != 3) {
                            logger.debug("Invalid WRITE TAG Command value")
                        } else {
                            errorCode = ErrorCode.SUCCESS
                        }

                        if (errorCode == ErrorCode.SUCCESS) {
                            ret = byteArrayOf(writeTagData(secureSession, input).code)
                        } else {
                            ret = byteArrayOf(errorCode.code)
                        }

                        logger.debug("JustIN Mobile Protocol layer, responding to WRITE TAG command: ${ByteUtils.toHexString(ret)}")
                    }
                }
            }
        } catch (ex: NfcException) {
            logger.error("Invalid event, logic violation: ${ex.localizedMessage}")
            throw InvalidPacketException(ex.localizedMessage ?: "null")
        }

        return ret
    }

    /**
     * Writes tag data according to provided request payload. The tag's identifier follows the command byte of the
     * payload and is used to locate the corresponding KeyTag, which will be modified according to the rest of the
     * payload's data.
     *
     * @param payload Request payload.
     *
     * @throws InvalidPacketException If this method is called and there is no selected DigitalKey or if the requested
     * tag is invalid.
     *
     * @return ErrorCode corresponding to the response packet error code.
     */
    private fun writeTagData(secureSession: Boolean, payload: ByteArray): ErrorCode {
        if (selectedKey == null) {
            throw InvalidPacketException("No key is present or requested tag is not valid")
        }

        // Extract the useful data
        val tagId: ByteArray = byteArrayOf(payload[1])
        val tag = TagId(tagId)
        // This is the length of the value after the command and tag bytes. The legacy read/write
        // path requires it to be 29.
        val preValueLength = payload.size - 2
        val value = payload.copyOfRange(2, payload.size)

        if (selectedKey == null) {
            throw InvalidPacketException("Key wasn't retrieved on initialization")
        }

        logger.debug("JustIN Mobile Protocol layer (writeTagData)")

        // Write Value
        selectedKey?.let {
            // The checks run in this order: a missing tag returns NOT_FOUND, and a public tag
            // returns GENERIC_ERROR. A tag without WRITABLE returns NOT_FOUND. Outside a secure
            // session, a tag without WRITE_WITHOUT_SECURITY returns GENERIC_ERROR. The status tag
            // is written through updateAudit. Finally, when sessionSecured is false, any tag
            // except the read/write tag returns NOT_FOUND.
            val keyTag = it.getKeyTag(tag)

            if (keyTag == null) {
                logger.debug("JustIN Mobile Protocol layer (writeTagData): Invalid tagNum code")
                return ErrorCode.NOT_FOUND
            } else if (keyTag.isPublic) {
                logger.debug("JustIN Mobile Protocol layer (writeTagData - ${ByteUtils.toHexString(keyTag.getTagId().bytes)}): Forbidden")
                return ErrorCode.GENERIC_ERROR
            }

            // Tag is not writable
            if (!keyTag.getPermissions().contains(KeyTag.TagPermission.WRITABLE)) {
                logger.debug("JustIN Mobile Protocol layer (writeTagData - ${ByteUtils.toHexString(keyTag.getTagId().bytes)}): Tag not writable")
                return ErrorCode.NOT_FOUND
            } else if (!secureSession && !keyTag.getPermissions().contains(KeyTag.TagPermission.WRITE_WITHOUT_SECURITY)) {
                logger.debug(
                    "JustIN Mobile Protocol layer (writeTagData - ${ByteUtils.toHexString(keyTag.getTagId().bytes)}): " +
                        "WRITE_WITHOUT_SECURITY flag missing while not in a session"
                )
                return ErrorCode.GENERIC_ERROR
            } else if (keyTag.getTagId() == TagId(TagConstants.statusTagId())) {
                // updateAudit wraps the value in AuditData before storing it, and throws
                // InvalidPacketException if the value is empty.
                updateAudit(value)
                return ErrorCode.SUCCESS
            } else if (!sessionSecured && tag != TagId(TagConstants.readWriteTagId())) {
                logger.debug(
                    "JustIN Mobile Protocol layer (writeTagData - ${ByteUtils.toHexString(keyTag.getTagId().bytes)}): " +
                        "R/W operation not enabled"
                )
                return ErrorCode.NOT_FOUND
            }

            logger.debug(
                "JustIN Mobile Protocol layer (writeTagData - ${ByteUtils.toHexString(keyTag.getTagId().bytes)}): " +
                    "Got ${ByteUtils.toHexString(value)}"
            )

            // A write to the read/write tag does not store the value in that tag. It rebuilds the
            // status tag's audit from the value instead.
            if (keyTag.getTagId() == TagId(TagConstants.readWriteTagId())) {
                val mSelectedKey = selectedKey
                    ?: throw InvalidPacketException("Key wasn't retrieved on initialization")

                // For example, a 31-byte packet gives a 29-byte value and is accepted. Any other
                // size throws out of processCommand.
                if (preValueLength != 29) {
                    throw InvalidPacketException("Invalid legacy audit size")
                }

                // Update audit for legacy keys
                try {
                    // If the status tag is absent, the resulting exception is caught and logged
                    // below, and the method still returns SUCCESS.
                    val auditKeyTag = mSelectedKey.getKeyTag(TagId(TagConstants.statusTagId()))!!
                    // Only the first byte of the status tag's current value is used, as the first
                    // argument to AuditCrypto.encrypt. An empty value uses 0 instead.
                    val k = auditKeyTag.value
                    val auditValue: ByteArray = ByteArray(13)

                    // The first 13 bytes of the value become the current audit record, and the
                    // following 16 bytes become the old audit record.
                    System.arraycopy(value, 0, auditValue, 0, 13)

                    val oldAudit: ByteArray = ByteArray(16)
                    System.arraycopy(value, 13, oldAudit, 0, 16)

                    // The records are serialized in this order, the 13-byte record with type 2
                    // followed by the 16-byte record with type 1, before encryption.
                    val audit: MutableList<AuditRecord> = arrayListOf(AuditRecord(2, auditValue), AuditRecord(1, oldAudit))

                    val protectedAudit = AuditCrypto.encrypt(if (k.isNotEmpty()) k[0] else 0, AuditParser.serialize(audit))

                    val auditData: AuditData = AuditData(protectedAudit)

                    auditKeyTag.value = auditData.toBytes()
                    selectedKey!!.updateKeyTag(auditKeyTag)
                } catch (ex: Exception) {
                    logger.error(
                        "JustIN Mobile Protocol layer, updateAudit: ${ex.localizedMessage}"
                    )
                }
            } else if (keyTag.getTagId() == TagId(TagConstants.statusTagId())) {
                updateAudit(value)
            } else {
                // Any other writable tag stores the raw value as given, and updateKeyTag persists
                // the change on the selected key.
                keyTag.value = value
                selectedKey!!.updateKeyTag(keyTag)
            }

            return ErrorCode.SUCCESS
        }

        return ErrorCode.SUCCESS
    }

    /**
     * Reads tag data for provided identifier.
     *
     * @param payload Request payload.
     *
     * @throws InvalidPacketException If this method is called and there is no selected DigitalKey or if the requested
     * tag is invalid.
     *
     * @return Pair consisting of ErrorCode representing the response error code
     * and ByteArray containing the corresponding data (only populated if ErrorCode is SUCCESS).
     */
    private fun readTagData(secureSession: Boolean, payload: ByteArray): Pair<ErrorCode, ByteArray> {
        if (selectedKey == null) {
            throw InvalidPacketException("No key is present or requested tag is not valid")
        }

        val tagId: ByteArray = byteArrayOf(payload[1])
        val tag = TagId(tagId)

        if (selectedKey == null) {
            throw InvalidPacketException("Key wasn't initialized")
        }

        logger.debug("JustIN Mobile Protocol layer (getTagData)")

        // Send Data
        selectedKey?.let {
            // The checks run in this order: a missing tag returns NOT_FOUND. A public tag is
            // returned whatever its permissions. A tag without READABLE returns NOT_FOUND.
            // Otherwise the value is returned only inside a secure session or when the tag has
            // READ_WITHOUT_SECURITY.
            val keyTag = it.getKeyTag(tag)

            if (keyTag == null) {
                logger.debug("JustIN Mobile Protocol layer (getTagData): Tag doesn't exist in key")
                // The one-byte data in an error pair is only a placeholder, because buildResponse
                // sends the error code alone.
                return Pair(ErrorCode.NOT_FOUND, byteArrayOf(0))
            }

            // Public Tag
            if (keyTag.isPublic) {
                logger.debug(
                    "JustIN Mobile Protocol layer (getTagData - ${ByteUtils.toHexString(keyTag.getTagId().bytes)}): " +
                        "Sending ${keyTag.describe()}"
                )
                return Pair(ErrorCode.SUCCESS, keyTag.value)
            }

            if (!keyTag.getPermissions().contains(KeyTag.TagPermission.READABLE)) {
                logger.debug("JustIN Mobile Protocol layer (getTagData - ${ByteUtils.toHexString(keyTag.getTagId().bytes)}): " +
                    "Tag not readable")
                return Pair(ErrorCode.NOT_FOUND, byteArrayOf(0))
            } else if (secureSession || keyTag.getPermissions().contains(KeyTag.TagPermission.READ_WITHOUT_SECURITY)) {
                logger.debug(
                    "JustIN Mobile Protocol layer (getTagData - ${ByteUtils.toHexString(keyTag.getTagId().bytes)}): Sending " +
                        "${keyTag.describe()}"
                )
                return Pair(ErrorCode.SUCCESS, keyTag.value)
            } else {
                logger.debug(
                    "JustIN Mobile Protocol layer (getTagData - ${ByteUtils.toHexString(keyTag.getTagId().bytes)}): " +
                        "READ_WITHOUT_SECURITY flag missing while not in a session"
                )
                return Pair(ErrorCode.GENERIC_ERROR, byteArrayOf(0))
            }
        }

        return Pair(ErrorCode.SUCCESS, byteArrayOf(0))
    }

    /**
     * Updates KeyTag that indicates the result of the last operation
     *
     * @param payload Request payload.
     */
    fun updateOpResult(payload: ByteArray) {
        // Throws when no key is selected, which happens when CLOSE arrives after an OPEN that
        // failed.
        val mSelectedKey = selectedKey ?: throw InvalidPacketException("No key is present")

        // Extract the useful data (last operation result)
        if (payload.size > 1) {
            val newAuditData: Byte = payload[1]

            try {
                val keyTag = mSelectedKey.getKeyTag(TagId(TagConstants.statusTagId()))

                val value = keyTag?.value

                // An empty status value becomes the single result byte. Otherwise only the first
                // byte is overwritten and the rest is kept: status 05 AA BB with payload 01 07
                // becomes 07 AA BB. A missing status tag raises an exception that is caught and
                // logged.
                if (value != null && value.isEmpty()) {
                    keyTag!!.value = byteArrayOf(newAuditData)
                } else {
                    value?.set(0, newAuditData)
                    keyTag!!.value = value!!
                }

                selectedKey!!.updateKeyTag(keyTag!!)
                logger.debug("JustIN Mobile Protocol layer, updateOpResult set as ${newAuditData.toInt()}")
            } catch (ex: Exception) {
                logger.error("JustIN Mobile Protocol layer,updateOpResult: ${ex.localizedMessage!!}")
            }
        }

        return
    }

    /**
     * Processes the OPEN Command.
     *
     * @param payload OPEN Command Payload from the Card Reader.
     *
     * @return ErrorCode corresponding to the response packet error code.
     */
    private fun processOpen(payload: ByteArray): ErrorCode {
        return try {
            // retrieveKey receives the whole OPEN packet and returns both the key and whether the
            // session is secured.
            val (digitalKey, sessionSecured) = outputInstance.retrieveKey(payload)
            this.selectedKey = digitalKey
            this.sessionSecured = sessionSecured
            return ErrorCode.SUCCESS
        } catch (ex: Exception) {
            // On failure the key is cleared and NOT_FOUND is returned, while sessionSecured keeps
            // its previous value.
            logger.debug("Failed processing OPEN Command: ${ex.localizedMessage!!}")
            this.selectedKey = null
            return ErrorCode.NOT_FOUND
        }
    }

    /**
     * Updates the KeyTag that contains the audit data and the operation result
     *
     * @param payload Request payload.
     */
    fun updateAudit(payload: ByteArray) {
        val mSelectedKey = selectedKey
            ?: throw InvalidPacketException("Key wasn't retrieved on initialization")

        // An empty payload throws out of the caller instead of being logged, unlike failures
        // inside the try block.
        if (payload.isEmpty()) {
            throw InvalidPacketException("Invalid audit and opResult size")
        }

        try {
            val auditKeyTag = mSelectedKey.getKeyTag(TagId(TagConstants.statusTagId()))
            // The status tag's value is replaced by the AuditData serialization of the payload,
            // not by the raw payload.
            val auditData = AuditData(payload)
            auditKeyTag!!.value = auditData.toBytes()
            selectedKey!!.updateKeyTag(auditKeyTag)
        } catch (ex: Exception) {
            logger.error("JustIN Mobile Protocol layer, updateAudit: ${ex.localizedMessage!!}")
        }

        return
    }

    /**
     * Build Response Packet according to error code (ErrorCode). Only adds the payload (if any) in case of success.
     *
     * @param err Pair<ErrorCode, ByteArray> Error and Value Pair
     *
     * @return (ErrorCode ++ value) ByteArray corresponding to a response packet
     */
    private fun buildResponse(err: Pair<ErrorCode, ByteArray>): ByteArray {
        val eC: ByteArray = byteArrayOf(err.first.code)

        // Error codes carry no payload, so any data in the pair is discarded.
        if (err.first != ErrorCode.SUCCESS) {
            return eC
        }

        // For example, SUCCESS with value AA BB gives a 3-byte array: the SUCCESS code byte, then
        // AA, then BB. SUCCESS with an empty value gives the code byte alone.
        val ret: ByteArray = ByteArray(err.second.size + 1)

        System.arraycopy(eC, 0, ret, 0, 1)
        System.arraycopy(err.second, 0, ret, 1, err.second.size)

        return ret
    }

    companion object
}
