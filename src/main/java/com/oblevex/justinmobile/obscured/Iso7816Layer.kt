/*
 * Implements an ISO-7816-4 command/response layer that splits long requests and replies across
 * several APDUs around a StackCoordinator that does the actual processing. The init block builds
 * the allowed state transitions (SELECTED, MULTI_RECV, PROCESS, MULTI_SEND) and keeps the
 * resulting Iso7816Stack in stack. processApdu loops on the current state: SELECTED and MULTI_RECV
 * gather the request body into pendingRequest and then requestData, PROCESS hands requestData to
 * processInput, and MULTI_SEND hands out the buffered pendingResponse one chunk at a time. Any
 * InvalidPacketException or NfcException releases the coordinator's stack and calls reset,
 * returning to SELECTED with empty buffers.
 */
package com.oblevex.justinmobile.obscured

import androidx.annotation.VisibleForTesting
import com.orange.Iso7816Stack
import com.orange.IsoEvent
import com.orange.IsoState
import com.orange.SqlUtil
import com.oblevex.justinmobile.sdk.hce.JustinHceBase
import com.oblevex.justinmobile.sdk.util.commons.util.logger.LoggerFactory

/**
 * Implementation of the ISO-7816-4 layer.
 */
open class Iso7816Layer @VisibleForTesting constructor(stackVersion: StackVersion?) : IsoLayer {
    /**
     * Assigned in init from the constructor's stackVersion; setStackCoordinator can replace it
     * afterwards.
     */
    private var stackCoordinator: StackCoordinator

    /**
     * Read once per instance; init applies !! to it, so construction throws if it is null.
     */
    private val keyRetriever: KeyRetriever? = JustinHceBase.getKeyRetriever()
    private val logger = LoggerFactory.getLogger(Iso7816Layer::class.java)

    var stack: Iso7816Stack? = null
    /**
     * pendingRequest collects the bodies of a multi-part request while in MULTI_RECV;
     * pendingResponse holds the reply bytes not yet sent while in MULTI_SEND.
     */
    private var pendingRequest: ByteArray? = null
    private var pendingResponse: ByteArray? = null

    /**
     * The complete command body that PROCESS hands to processInput.
     */
    private var requestData: ByteArray? = null

    /**
     * -1 until a request carrying an Le byte sets it, and set back to -1 by reset.
     */
    private var maxResponseLength = -1

    override fun onError(error: Int) {
        stackCoordinator.setErrorCode(error)
    }

    @VisibleForTesting
    internal fun setStackCoordinator(stackCoordinator: StackCoordinator) {
        this.stackCoordinator = stackCoordinator
    }

    init {
        logger.debug("Initializing ISO-7816-4 layer")
        StateBuilder.forState(IsoState.SELECTED)
            .withTransitions(
                StateBuilder.onEvent(IsoEvent.onMultiReq)
                    .toState(IsoState.MULTI_RECV)
                    .withChildren(
                        StateBuilder.onEvent(IsoEvent.onSimpleReq)
                            .toState(IsoState.PROCESS)
                            .withChildren(),
                        StateBuilder.onEvent(IsoEvent.onDisconnected)
                            .toState(IsoState.SELECTED)
                            .withChildren()
                    ),
                StateBuilder.onEvent(IsoEvent.onSimpleReq)
                    .toState(IsoState.PROCESS)
                    .withChildren(
                        StateBuilder.onEvent(IsoEvent.onSimpleRsp)
                            .toState(IsoState.SELECTED)
                            .withChildren(),
                        StateBuilder.onEvent(IsoEvent.onMultiRsp)
                            .toState(IsoState.MULTI_SEND)
                            .withChildren(
                                StateBuilder.onEvent(IsoEvent.onSimpleRsp)
                                    .toState(IsoState.SELECTED)
                                    .withChildren(),
                                StateBuilder.onEvent(IsoEvent.onDisconnected)
                                    .toState(IsoState.SELECTED)
                                    .withChildren()
                            ),
                        StateBuilder.onEvent(IsoEvent.onDisconnected)
                            .toState(IsoState.SELECTED)
                            .withChildren()
                    )
            )
            .withCompletion<Iso7816Stack>(ProcessCompletion())
            .withListener(Iso7816Stack(this).also { stack = it })
        // stackVersion and keyRetriever must both be non-null here, or !! throws and construction
        // fails.
        stackCoordinator = StackCoordinator(stackVersion!!, keyRetriever!!)
        // reset needs stack, so it must run after the listener above has been stored.
        reset()
        logger.debug("ISO-7816-4 layer initialized")
    }

    override fun cleanUp() {
        logger.info("ISO-7816-4 layer, performing full-stack cleanUp")
        stackCoordinator.releaseStack()
        // Only forces the state back to SELECTED; unlike reset, it leaves pendingRequest,
        // pendingResponse and maxResponseLength as they are.
        stack!!.transitionTo(IsoState.SELECTED)
    }

    override fun onIdle() {
        stackCoordinator.completeTransaction()
    }

    override fun processApdu(data: ByteArray): ByteArray {
        // Holds the same two bytes the error handlers below return.
        var response = byteArrayOf(111, 0)
        while (true) {
            // Read again on every pass, because the dispatch calls below change the state and the
            // loop then handles the same APDU in the new state.
            val currentState = stack!!.currentState() as IsoState
            try {
                // Validates the header on every pass; the result goes to SqlUtil.classifyRequest,
                // and the branches below act on that result.
                val currentSequence = classifyPacket(data)
                when (currentState) {
                    IsoState.SELECTED -> {
                        // WAITING FOR A STANDARD REQUEST
                        logger.debug(
                            "ISO-7816-4 layer (SELECTED), treating data: "
                                    + ByteMath.toHexString(data)
                        )

                        // request type index: 0 = GET_RESP, 1 = SIMPLE_REQ, 2 = MULTI_REQ
                        when (SqlUtil.classifyRequest(currentSequence)) {
                            2 -> {
                                logger.debug("ISO-7816-4 layer (SELECTED), got MULTI_REQ")
                                // Byte 4 is Lc; classifyPacket has already required this packet
                                // format to be exactly Lc + 5 bytes long, so the copy below stays
                                // in bounds.
                                val requestSize = data[4].toInt() and 0xff
                                if (requestSize < 1) {
                                    throw InvalidPacketException("Invalid Lc size!")
                                }
                                pendingRequest = ByteArray(requestSize)
                                System.arraycopy(
                                    data,
                                    5,
                                    pendingRequest!!,
                                    0,
                                    requestSize
                                )

                                response = byteArrayOf(-112, 0)
                                stack!!.dispatch(IsoEvent.onMultiReq)
                                break
                            }

                            1 -> {
                                logger.debug("ISO-7816-4 layer (SELECTED), got SIMPLE_REQ")
                                // The last byte is Le. 0 is rejected, and the cap means Le = 100
                                // gives 100 while Le = 255 gives 196.
                                val toExpect = data[data.size - 1].toInt() and 0xff
                                if (toExpect < 1) {
                                    throw InvalidPacketException("Invalid Le size!")
                                }
                                maxResponseLength = toExpect.coerceAtMost(maxLeSize)

                                requestData = extractRequestData(data)
                                // No break: the loop runs again in PROCESS, so this same call
                                // returns the processed reply.
                                stack!!.dispatch(IsoEvent.onSimpleReq)
                            }

                            0 -> {
                                logger.debug("ISO-7816-4 layer (SELECTED), got GET_RESP")
                                throw InvalidPacketException("Invalid command!")
                            }

                            else -> {
                                // do nothing
                            }
                        }
                    }

                    IsoState.MULTI_RECV -> {
                        // WAITING FOR THE NEXT PART OF A MULTI-REQUEST
                        logger.debug(
                            "ISO-7816-4 layer (MULTI_RECV), treating data: "
                                    + ByteMath.toHexString(data)
                        )

                        // request type index: 0 = GET_RESP, 1 = SIMPLE_REQ, 2 = MULTI_REQ
                        when (SqlUtil.classifyRequest(currentSequence)) {
                            2                   -> {
                                logger.debug("ISO-7816-4 layer (MULTI_REQ), got MULTI_REQ")
                                val requestSize = data[4].toInt() and 0xff
                                if (requestSize < 1) {
                                    throw InvalidPacketException("Invalid Lc size!")
                                }
                                // Grows the buffer by each part, e.g. 200 bytes already held plus
                                // Lc = 50 gives 250.
                                val temp = ByteArray(
                                    pendingRequest!!.size + requestSize
                                )
                                System.arraycopy(
                                    pendingRequest!!,
                                    0,
                                    temp,
                                    0,
                                    pendingRequest!!.size
                                )
                                System.arraycopy(
                                    data,
                                    5,
                                    temp,
                                    pendingRequest!!.size,
                                    requestSize
                                )

                                // Each intermediate part is only acknowledged; the state stays
                                // MULTI_RECV until a part carrying an Le byte arrives.
                                response = byteArrayOf(-112, 0)
                                pendingRequest = temp
                                break
                            }

                            0                    -> {
                                logger.debug("ISO-7816-4 layer (MULTI_RECV), got GET_RESP")
                                throw InvalidPacketException("Invalid command!")
                            }

                            1                 -> {
                                logger.debug("ISO-7816-4 layer (MULTI_WRITE), got MULTI_WRITE")
                                val requestSize: Int = data[4].toInt() and 0xff
                                if (requestSize < 1) {
                                    throw InvalidPacketException("Invalid Lc size!")
                                }
                                val toExpect = data[data.size - 1].toInt() and 0xff
                                if (toExpect < 1) {
                                    throw InvalidPacketException("Invalid Le size!")
                                }
                                maxResponseLength = toExpect.coerceAtMost(maxLeSize)
                                val temp = ByteArray(
                                    pendingRequest!!.size + requestSize
                                )
                                System.arraycopy(
                                    pendingRequest!!,
                                    0,
                                    temp,
                                    0,
                                    pendingRequest!!.size
                                )
                                System.arraycopy(
                                    data,
                                    5,
                                    temp,
                                    pendingRequest!!.size,
                                    requestSize
                                )
                                // The final part completes the body. pendingRequest is cleared,
                                // and the dispatch below moves to PROCESS so the next pass
                                // processes it within this call.
                                requestData = temp
                                pendingRequest = null

                                stack!!.dispatch(IsoEvent.onSimpleReq)
                            }

                            else                                    -> {
                                // do nothing
                            }
                        }
                    }

                    IsoState.PROCESS -> {
                        logger.debug(
                            "ISO-7816-4 layer (PROCESS), treating data: "
                                    + ByteMath.toHexString(data)
                        )

                        // requestData was set by the SELECTED or MULTI_RECV path that dispatched
                        // onSimpleReq.
                        val responseData = stackCoordinator.processInput(requestData!!)

                        // The split keeps each chunk within maxResponseLength. With a cap of 196
                        // and a 500-byte reply, 196 bytes go out now and 304 wait in
                        // pendingResponse.
                        if (responseData.size > maxResponseLength) {
                            // Se ha generado una repuesta mayor de la que se espera

                            val temp = ByteArray(maxResponseLength)
                            System.arraycopy(responseData, 0, temp, 0, temp.size)

                            val pending = ByteArray(responseData.size - temp.size)
                            System.arraycopy(
                                responseData,
                                temp.size,
                                pending,
                                0,
                                pending.size
                            )
                            pendingResponse = pending
                            response = appendGetResponse(
                                temp,
                                responseData.size - maxResponseLength
                            )
                            // Moves to MULTI_SEND, where later requests collect the rest of
                            // pendingResponse.
                            stack!!.dispatch(IsoEvent.onMultiRsp)
                        } else {
                            response = appendSuccess(responseData)
                            stack!!.dispatch(IsoEvent.onSimpleRsp)
                        }
                        logger.debug(
                            "ISO-7816-4 layer (PROCESS), responding data: "
                                    + ByteMath.toHexString(response)
                        )
                        break
                    }

                    IsoState.MULTI_SEND -> {
                        // Esperando una petición GET_RESPONSE
                        logger.debug(
                            "ISO-7816-4 layer (MULTI_SEND), treating data: "
                                    + ByteMath.toHexString(data)
                        )
                        // Any other command drops the rest of the pending reply and is handled
                        // from SELECTED on the next pass.
                        if (SqlUtil.classifyRequest(currentSequence) != 0) {
                            pendingResponse = null
                            stack!!.dispatch(IsoEvent.onSimpleRsp)
                            continue
                        }
                        // maxResponseLength keeps the value set by the original request.
                        // Continuing the example, 304 > 196 sends 196 bytes with 108 remaining;
                        // the next call sends those 108 with appendSuccess and returns to
                        // SELECTED.
                        if (pendingResponse?.size!! > maxResponseLength) {
                            // Hay que enviar otra respuesta parcial
                            val temp = ByteArray(maxResponseLength)
                            System.arraycopy(pendingResponse!!, 0, temp, 0, temp.size)
                            response = appendGetResponse(
                                temp,
                                pendingResponse?.size!! - maxResponseLength
                            )
                            val pending = ByteArray(pendingResponse!!.size - temp.size)
                            System.arraycopy(
                                pendingResponse!!,
                                temp.size,
                                pending,
                                0,
                                pending.size
                            )
                            pendingResponse = pending
                        } else {
                            // La respuesta se transmite en su totalidad
                            response = appendSuccess(pendingResponse)
                            stack!!.dispatch(IsoEvent.onSimpleRsp)
                        }
                        logger.debug(
                            "ISO-7816-4 layer (MULTI_SEND), responding data: "
                                    + ByteMath.toHexString(response)
                        )
                        break
                    }
                }
            } catch (e: NfcException) {
                logger.error(
                    "ISO-7816-4 layer, event logic violation: "
                            + e.getLocalizedMessage()
                )
                // Both handlers reply with the same status, drop the coordinator's stack and clear
                // local buffers, so the next APDU starts again from SELECTED.
                response = byteArrayOf(111, 0)
                stackCoordinator.releaseStack()
                reset()
                break
            } catch (e: InvalidPacketException) {
                logger.error(
                    "ISO-7816-4 layer, runtime exception: "
                            + e.getLocalizedMessage()
                )
                response = byteArrayOf(111, 0)
                stackCoordinator.releaseStack()
                reset()
                break
            }
        }
        return response
    }

    /**
     * Appends status byte 97 and a remaining-length byte capped at maxLeValue: 108 remaining gives
     * 108, while 304 remaining exceeds 255 and gives maxLeByte (-1).
     */
    fun appendGetResponse(source: ByteArray, toExpect: Int): ByteArray {
        val status = byteArrayOf(
            97,
            (if (toExpect > maxLeValue) maxLeByte else toExpect.toByte())
        )
        val result = ByteArray(source.size + 2)
        System.arraycopy(source, 0, result, 0, source.size)
        System.arraycopy(status, 0, result, source.size, 2)
        return result
    }

    /**
     * Validates the APDU header and returns its request type
     * (1 = GET_RESP, 2 = SIMPLE_REQ, 3 = MULTI_REQ).
     */
    fun classifyPacket(packet: ByteArray): Int {
        // Five bytes are the smallest header this method reads (indexes 0 to 4).
        if (packet.size < 5) {
            throw InvalidPacketException("Invalid ISO-7816-4 packet length")
        }
        var response: Int
        // CLA 0 covers two formats that are told apart by the INS byte.
        if (packet[0].toInt() == 0) {
            // SIMPLE_REQ
            if (packet[1] == getRestIns) {
                if (packet[2].toInt() != 0) {
                    throw InvalidPacketException("Invalid ISO-7816-4 GET_REST P1 byte")
                }
                if (packet[3].toInt() != 0) {
                    throw InvalidPacketException("Invalid ISO-7816-4 GET_REST P2 byte")
                }
                // Here byte 4 is read as the expected length and must be at least 1.
                if ((packet[4].toInt() and 0xff) < 1) {
                    throw InvalidPacketException("Invalid ISO-7816-4 GET_REST Le byte")
                }
                response = 1
            } else {
                val size = packet[4].toInt() and 0xff
                if (size < 1) {
                    throw InvalidPacketException("Invalid ISO-7816-4 SIMPLE_REQ Lc byte")
                }
                // Header of 5 bytes, Lc data bytes, then one Le byte; e.g. Lc = 3 requires exactly
                // 9 bytes.
                if (packet.size != size + 6) {
                    throw InvalidPacketException("Unknown ISO-7816-4 command")
                }
                response = 2
            }
        } else if (packet[0] == multiReqCla) {
            // MULTI_REQ
            if (packet[1] != multiReqIns) {
                throw InvalidPacketException("Invalid ISO-7816-4 MULTI_REQ INS byte")
            }
            if (packet[2].toInt() != 0) {
                throw InvalidPacketException("Invalid ISO-7816-4 MULTI_REQ P1 byte")
            }
            if (packet[3].toInt() != 0) {
                throw InvalidPacketException("Invalid ISO-7816-4 MULTI_REQ P2 byte")
            }
            val lc = packet[4].toInt() and 0xff
            if (lc < 1) {
                throw InvalidPacketException("Invalid ISO-7816-4 MULTI_REQ Lc byte")
            }
            // Unlike the CLA 0 form, there is no trailing Le byte; e.g. Lc = 4 requires exactly 9
            // bytes.
            if (packet.size != lc + 5) {
                throw InvalidPacketException("Invalid ISO-7816-4 MULTI_REQ packet length")
            }
            response = 3
        } else {
            throw InvalidPacketException("Invalid ISO-7816-4 packet")
        }
        return response
    }

    /**
     * Called on construction and after each caught error; it forces SELECTED and clears the
     * buffers and the response limit, but leaves requestData as it is.
     */
    fun reset() {
        stack!!.transitionTo(IsoState.SELECTED)
        pendingRequest = null
        pendingResponse = null
        maxResponseLength = -1
    }

    companion object {
        fun getStatusBytes(): ByteArray {
            return byteArrayOf(102, 0)
        }

        @JvmStatic
        fun extractRequestData(packet: ByteArray): ByteArray {
            if (packet.size < 6) {
                throw InvalidPacketException(
                    "Trying to extract data but it's not long enough to have data!"
                )
            }
            val toExpect = packet[4].toInt() and 0xff
            if (toExpect < 1) {
                throw InvalidPacketException(
                    "Trying to extract data but size is invalid!"
                )
            }
            val data = ByteArray(toExpect)
            System.arraycopy(packet, 5, data, 0, toExpect)
            return data
        }

        @JvmStatic
        fun appendSuccess(source: ByteArray?): ByteArray {
            val status = byteArrayOf(-112, 0)
            val result = ByteArray(source!!.size + 2)
            System.arraycopy(source, 0, result, 0, source.size)
            System.arraycopy(status, 0, result, source.size, 2)
            return result
        }
    }

    //length limitations
    val maxLeSize = 196
    /**
     * Kotlin runs property initializers and init blocks in declaration order, so these properties
     * are set only after init has run; the init block must not read them.
     */
    val maxLeByte = (-1).toByte()
    val maxLeValue = 255

    //command bytes
    private val multiReqCla = 16.toByte()
    private val multiReqIns = (-62).toByte()
    private val getRestIns = (-64).toByte()
}
