/*
 * Turns incoming command bytes into responses by running them through a ProtocolStack, which it
 * builds only for stack versions 0100 and 0200, and it also serves as that stack's key layer. The
 * stack calls back into it to fetch the digital key, record error codes and finish the
 * transaction. retrieveKey stores the key, a hex snapshot of it and the retrieve params.
 * completeTransaction reads those fields later, so a result reaches the user callback only if
 * retrieveKey succeeded first.
 */
package com.oblevex.justinmobile.obscured

import com.oblevex.justinmobile.sdk.common.DigitalKeyRetrieveParams
import com.oblevex.justinmobile.sdk.common.OpResult
import com.oblevex.justinmobile.sdk.hce.JustinHceBase
import com.oblevex.justinmobile.sdk.model.DigitalKey
import com.oblevex.justinmobile.sdk.util.commons.util.logger.LoggerFactory

internal class StackCoordinator(
    private val stackVersion: StackVersion,
    private val keyRetriever: KeyRetriever
) : StackLayer, KeyLayer {

    private val logger = LoggerFactory.getLogger(StackCoordinator::class.java)
    private var stack: ProtocolStack<KeyLayer>? = null
    private var digitalKey: DigitalKey? = null
    private var keyHexData: String? = null
    private var keyRetrieveParams: DigitalKeyRetrieveParams? = null
    /**
     * Reported through onFailure when the key has no audit bytes, unless setErrorCode has replaced
     * it.
     */
    private var lastErrorCode = 400

    init {
        logger.debug("Initializing HceStackCoordinator layer")
        when (stackVersion) {
            // Both known versions share one stack, and the coordinator is passed in as both
            // layers; for STACK_UNKNOWN the stack stays null.
            StackVersion.STACK_0100, StackVersion.STACK_0200 -> {
                // Boot JustIN Mobile Protocol
                stack = ProtocolStack(this, this)
                logger.debug("HceStackCoordinator booting JustIN Mobile Protocol v1")
            }
            StackVersion.STACK_UNKNOWN -> {
                logger.error("HceStackCoordinator error: Unknown stack version")
            }
        }
        logger.debug("HceStackCoordinator layer initialized")
    }

    fun releaseStack() {
        stack = null
    }

    fun processInput(input: ByteArray): ByteArray {
        // With no stack, either after releaseStack or for an unknown version, every input throws
        // instead of producing a response.
        return stack?.process(input) ?: throw InvalidPacketException("HceStackCoordinator error: NO stack initialized")
    }

    override fun completeTransaction() {
        if (digitalKey == null) {
            logger.debug("HceStackCoordinator error: Process completed prior to obtaining a key")
            return
        }

        // A null key already returned above, so this is false only for a key that lacks the RESULT
        // tag.
        if (digitalKey?.containsKeyTag(TagId(TagConstants.RESULT.value())) == false) {
            logger.error("HceStackCoordinator error: Key doesn't contain no result nor audit data!")
            return
        }

        val callback = JustinHceBase.getResultCallback()
        if (callback == null) {
            logger.error("HceStackCoordinator error: No user callback defined!")
            return
        }

        val params = keyRetrieveParams
        if (params == null) {
            logger.error("HceStackCoordinator error: Unlocking failed prior to selecting a key!")
            return
        }

        // Notify the callback if the key data changed during the transaction
        val keyTag = digitalKey?.getKeyTag(TagId(TagConstants.RESULT.value()))
        // Compares, ignoring case, the hex snapshot from retrieveKey with the key's current hex;
        // the callback hears of a change only if it implements KeyUpdateCallback, and before the
        // result.
        if (!keyHexData!!.equals(digitalKey!!.buildHexData(), true) && callback is KeyUpdateCallback) {
            callback.onDigitalKeyUpdated(digitalKey!!, params)
        }

        // Parse audit data and resolve transaction
        val valueBytes = keyTag?.getValueBytes()
        if (valueBytes != null && valueBytes.isNotEmpty()) {
            val opResult = AuditData(valueBytes).result
            // A rejected operation still goes to onSuccess because it is a completed result; all
            // other groups become errors through ErrorFactory.
            when (OpResult.getGroup(opResult.opResult)) {
                OpResult.Group.ACCEPTED,
                OpResult.Group.REJECTED -> callback.onSuccess(opResult)
                else -> callback.onFailure(ErrorFactory.fromErrorCode(opResult.opResult))
            }
        } else {
            // A missing or empty RESULT value falls back to the last recorded error code, 400 by
            // default.
            callback.onFailure(ErrorFactory.fromErrorCode(lastErrorCode))
        }
    }

    override fun retrieveKey(data: ByteArray): Pair<DigitalKey, Boolean> {

        keyRetrieveParams = try {
            when (stackVersion) {
                StackVersion.STACK_0100 -> {
                    // The first input byte is dropped before parsing; 0100 uses NFC_1 and yields
                    // only an installation id, while 0200 uses NFC_2 and adds a unit id.
                    val frame = BleFrame(data.drop(1).toByteArray(), BleProtocolVersion.VERSION_NFC_1)
                    DigitalKeyRetrieveParams(frame.installationId())
                }
                StackVersion.STACK_0200 -> {
                    val frame = BleFrame(data.drop(1).toByteArray(), BleProtocolVersion.VERSION_NFC_2)
                    DigitalKeyRetrieveParams(frame.installationId(), frame.unitId())
                }
                else -> {
                    // Null params make the !! below throw, and that is rethrown as
                    // InvalidPacketException.
                    null
                }
            }
        } catch (e: Throwable) {
            // Any frame parsing failure surfaces as this exception.
            throw UnsupportedOperationException("This version only supports rw keys")
        }

        digitalKey = try {
            keyRetriever.retrieve(keyRetrieveParams!!)
        } catch (e: Throwable) {
            throw InvalidPacketException("Cannot retrieve Key: KeyRetriever returned null")
        }

        // Kept so that completeTransaction can tell whether the key changed during the exchange.
        keyHexData = digitalKey!!.buildHexData()

        val rwMode = JustinHceBase.isDigitalKeyInRWMode()
        return Pair(digitalKey!!, rwMode)
    }

    override fun getKey(): DigitalKey {
        // Only the retrieveKey path is supported, so this call always fails.
        throw UnsupportedOperationException("This version only supports rw keys")
    }

    override fun setErrorCode(errorCode: Int) {
        lastErrorCode = errorCode
    }
}
