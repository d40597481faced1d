/*
 * Runs a packet security layer in front of justinManager. handlePacket reads a flag byte on each
 * packet; for encrypted packets it decrypts them in CBC mode, strips the 0x80 padding, checks the
 * CRC, and then either answers a control opcode or forwards the command to
 * justinManager.processCommand. Opcodes 1 and 2 open a session, opcode 3 replaces the key, and
 * opcode 4 gets a fixed answer. A state machine started in init goes from READY to AUTH_STEP_1 to
 * IN_SESSION, and opcodes 1 to 3 check it first. sessionKey, randomA, randomB and iv are shared
 * across calls, and iv always holds the last ciphertext block seen, so packets must be handled one
 * at a time in order.
 */
package com.oblevex.justinmobile.obscured

import androidx.annotation.VisibleForTesting
import com.orange.EncoderBuilder
import com.orange.ProtocolContext
import com.orange.SspEvent
import com.orange.SspState
import com.oblevex.justinmobile.sdk.util.commons.util.logger.ILogger
import com.oblevex.justinmobile.sdk.util.commons.util.logger.LoggerFactory
import java.security.SecureRandom
import java.util.Arrays

class SspLayer(justinManager: JustinProtocolLayer) {

    companion object {
        /**
         * Compute a CRC16 with XModem polynomial.
         */
        fun computeCrc16(buf: ByteArray): ByteArray {
            // Starts from the fixed seed and updates the CRC byte by byte without a table. An
            // empty input returns the seed bytes {0x63, 0x63}.
            var crc = 0x6363 // ITU-V.41
            for (b in buf) {
                var `val` = b.toInt()
                `val` = `val` xor (crc and 0x00ff).toByte().toInt()
                // Masking with 0xff throws away the sign extension that toInt() adds on both
                // operands, so bytes of 0x80 and above are treated as unsigned values.
                `val` = (`val` xor (`val` shl 4)) and 0xff
                crc = (crc shr 8) xor ((`val` shl 8) xor (`val` shl 3) xor (`val` shr 4))
            }
            crc = crc and 0xffff
            // The result is low byte first; for example, crc 0x1234 becomes {0x34, 0x12}. Incoming
            // CRCs are compared in this same order.
            return byteArrayOf((crc and 0xff).toByte(), (crc shr 8 and 0xff).toByte())
        }

        /**
         * Pads data to a 16-byte block boundary: a 0x80 marker followed by zeros.
         */
        fun padToBlock(originalData: ByteArray?): ByteArray {
            // At least one byte is always added, so a 0x80 marker is always present for the
            // unpadding in handlePacket. For example, 19 bytes become 32 with 0x80 at index 19,
            // and 16 bytes become 32 with 0x80 at index 16. A null argument fails on the !!
            // operator.
            return if (originalData!!.size % 16 != 0) {
                val fullblocksize = 16 - originalData.size % 16 + originalData.size
                val blockdata = ByteArray(fullblocksize)
                java.util.Arrays.fill(blockdata, 0.toByte())
                System.arraycopy(originalData, 0, blockdata, 0, originalData.size)
                blockdata[originalData.size] = 128.toByte()
                blockdata
            } else {
                val blocktopad = ByteArray(16)
                java.util.Arrays.fill(blocktopad, 0.toByte())
                blocktopad[0] = 128.toByte()
                originalData + blocktopad
            }
        }
    }

    /**
     * Set from justinManager.sessionKey on step 1, replaced by a new array built from randomA and
     * randomB after step 2, and overwritten in place by opcode 3.
     */
    private var sessionKey: ByteArray? = null

    /**
     * randomA is received from the peer in step 2; randomB is generated here in step 1 and checked
     * again in step 2. Both feed the derived session key.
     */
    private var randomA: ByteArray? = null
    private var randomB: ByteArray? = null

    private lateinit var stateMachine: StateMachine<ProtocolContext>
    private lateinit var protocolContext: ProtocolContext
    var justinManager: JustinProtocolLayer
    /**
     * CBC chaining value shared by encrypt and decrypt. It starts as zeros in init and is then set
     * to the last 16 ciphertext bytes of every packet received or sent.
     */
    private val iv = ByteArray(16)
    /**
     * Only used to fill randomB in step 1.
     */
    var secureRandom: SecureRandom

    /**
     * Uses NoPadding, so the input length must be a multiple of 16; every caller passes padToBlock
     * output. Any failure turns into InvalidPacketException without the cause. iv is not changed
     * here, so each caller copies the last ciphertext block itself.
     */
    fun encrypt(bytesToEncrypt: ByteArray?): ByteArray {
        var crypted: ByteArray
        try {
            crypted = CryptoUtils.encrypt(
                bytesToEncrypt!!,
                sessionKey,
                iv,
                CryptoUtils.CipherMode.CBC,
                CryptoUtils.CipherPadding.NoPadding
            )
        } catch (e: Exception) {
            throw InvalidPacketException("SSP Error - encrypt error")
        }

        return crypted
    }

    @VisibleForTesting
    fun padPacket(originalData: ByteArray?): ByteArray? {
        return padToBlock(originalData)
    }

    fun handlePacket(data: ByteArray): ByteArray {
        var data = data
        // Byte 0 is a flag byte: bit 0x02 marks an encrypted packet and bit 0x01 marks a control
        // packet. So 0x03 is an encrypted control packet.
        LOGGER.debug("SSP layer, treating packet: " + ByteMath.toHexString(data))

        if (data.size < 2) {
            throw InvalidPacketException("SSP Error - Invalid SSP packet size")
        }

        val isEncrypted = (data[0].toInt() and 2) == 2
        if (isEncrypted) {
            // Everything after the flag byte is ciphertext; its length has to suit CBC with
            // NoPadding, or decrypt fails.
            val newData = data.copyOfRange(1, data.size)
            var decrypted: ByteArray

            try {
                try {
                    decrypted = CryptoUtils.decrypt(
                        newData,
                        sessionKey,
                        iv,
                        CryptoUtils.CipherMode.CBC,
                        CryptoUtils.CipherPadding.NoPadding
                    )
                } catch (e: Exception) {
                    throw InvalidPacketException("SSP Error - decrypt error")
                }

                // plus command byte
                val nDecrypted = ByteArray(data.size)
                // The flag byte is put back at index 0 so the decrypted buffer keeps the same
                // offsets as a plain packet. With NoPadding the plaintext is as long as the
                // ciphertext, so data.size bytes fit exactly.
                nDecrypted[0] = data[0]
                System.arraycopy(decrypted, 0, nDecrypted, 1, decrypted.size)
                decrypted = nDecrypted
            } catch (e: Exception) {
                throw InvalidPacketException("SSP Error - Cannot decrypt package")
            }

            // data still holds the raw received packet here, so iv takes its last ciphertext
            // block. This happens before the padding and CRC checks, so iv moves forward even when
            // the packet is rejected below.
            System.arraycopy(data, data.size - 16, iv, 0, 16)

            // Walks back over the trailing zero bytes. For example, [flag, 0x11, crcLo, crcHi,
            // 0x80, 0, 0, …] stops on the 0x80, and the step below keeps indices 0 to 3.
            var posFirstZero = decrypted.size - 1
            while (posFirstZero >= 0) {
                if (decrypted[posFirstZero].toInt() == 0) {
                    posFirstZero--
                } else {
                    break
                }
            }

            if (posFirstZero < 0) {
                throw InvalidPacketException("SSP Error - Invalid SSP packet size")
            }

            // drop the 0x80 padding marker that precedes the trailing zeros
            if (decrypted[posFirstZero] == 0x80.toByte()) {
                posFirstZero--
            }

            // unpad
            decrypted = Arrays.copyOf(decrypted, posFirstZero + 1)

            // Three bytes are the minimum: the flag byte plus two CRC bytes.
            if (decrypted.size < 3) {
                throw InvalidPacketException("SSP Error - Invalid SSP packet size")
            }

            // first we need to check CRC, which is at the end
            val fistByteOfCRC = decrypted.size - 2
            val receivedCRC = ByteArray(2)
            System.arraycopy(decrypted, fistByteOfCRC, receivedCRC, 0, receivedCRC.size)

            // let's compute the crc of the same data but without including CRC
            val packetContent = ByteArray(decrypted.size - 3)
            // The CRC covers the bytes between the flag byte and the CRC itself. This matches the
            // replies built below, where the CRC is computed over the content before padding.
            System.arraycopy(decrypted, 1, packetContent, 0, packetContent.size)
            val computedCRC = computeCrc16(packetContent)

            // compare both
            for (i in receivedCRC.indices) {
                if (receivedCRC[i] != computedCRC[i]) {
                    LOGGER.error(
                            "SSP layer, incorrect CRC: ReceivedCrc " +
                                    ByteUtils.toHex(receivedCRC) +
                                    ", " +
                                    "- calculatedCRC: " +
                                    ByteUtils.toHex(computedCRC) +
                                    " - receivedContent: " +
                                    ByteUtils.toHex(packetContent)
                    )
                    throw InvalidPacketException("SSP Error - Invalid CRC")
                }
            }

            // now we can remove it!
            data = Arrays.copyOf(decrypted, decrypted.size - 2)
        }

        var response: ByteArray

        if ((data[0].toInt() and 1) == 1) {
            // After decryption and CRC removal, an encrypted packet can shrink to a single byte,
            // so the size is checked again here.
            if (data.size < 2) {
                throw InvalidPacketException("SSP Error - Invalid SSP packet size")
            }
            val opCode = data[1].toInt()
            if (opCode == 0) {
                // SSPError
                throw InvalidPacketException("SSP Error - Received SSPError Control packet")
            } else if (opCode == 1) {
                // SSPOpenSessionStep1

                // Protocol validations
                if ((protocolContext.currentState() as SspState) !== SspState.READY) {
                    throw InvalidPacketException(
                        "SSP Error - Inconsistent machine state"
                    )
                }

                // Step 1 must arrive in plaintext, but its reply is encrypted with
                // justinManager.sessionKey, which is loaded just below.
                if (isEncrypted) {
                    throw InvalidPacketException("SSP Error - SSPOpenSessionStep1 shouldn't have been encrypted")
                }

                // Session key generation.
                sessionKey = justinManager.sessionKey
                // A fresh 16-byte randomB is made for each step 1. It is kept for the step 2 check
                // and for key derivation.
                randomB = ByteArray(16)
                secureRandom.nextBytes(randomB)
                EncoderBuilder.logDebug("KN: ", "<redacted>", LOGGER)
                EncoderBuilder.logDebug("SSP layer, Step 1, RandomB: ", "<redacted>", LOGGER)

                // step 1 - builds the reply full packet

                // inner content builder
                val content = ByteArray(17)
                content[0] = 0x01 // status code

                System.arraycopy(randomB!!, 0, content, 1, randomB!!.size)

                // The CRC covers the status byte and randomB (17 bytes). With the CRC added that
                // is 19 bytes, which padToBlock grows to 32.
                val crc16forhisContent = computeCrc16(content)
                EncoderBuilder.logDebug("SSP layer, Step 1, crc: ", ByteMath.toHexString(crc16forhisContent), LOGGER)

                // encrypted packet content builder
                val idataToEncrypt = ByteArray(content.size + crc16forhisContent.size)
                System.arraycopy(content, 0, idataToEncrypt, 0, content.size)
                System.arraycopy(crc16forhisContent, 0, idataToEncrypt, content.size, crc16forhisContent.size)

                val dataToEncrypt = padToBlock(idataToEncrypt)
                val crypted = encrypt(dataToEncrypt)

                // The reply's last ciphertext block becomes iv, so the peer's next packet must be
                // chained to this reply.
                System.arraycopy(crypted, crypted.size - 16, iv, 0, 16)
                EncoderBuilder.logDebug("SSP layer, Step 1, IV is now: ", ByteUtils.toHex(iv), LOGGER)

                // 33 bytes: the 0x03 flag (encrypted, control) plus 32 ciphertext bytes.
                response = ByteArray(33)
                response[0] = 0x03
                System.arraycopy(crypted, 0, response, 1, crypted.size)

                try {
                    // The state moves to AUTH_STEP_1 only after the reply has been built, so a
                    // failure in encrypt leaves the machine in READY.
                    stateMachine.fire(SspEvent.OpenSessStep1, protocolContext)
                } catch (e: Exception) {
                    throw InvalidPacketException("SSP Error - SSPSetKeyValue shouldn't have been encrypted")
                }
            } else if (opCode == 2) {
                // SSPOpenSessionStep2
                if ((protocolContext.currentState() as SspState) !== SspState.AUTH_STEP_1) {
                    throw InvalidPacketException("SSP Error - Inconsistent machine state")
                }

                if (!isEncrypted) {
                    throw InvalidPacketException("SSP Error - SSPOpenSessionStep2 should've been encrypted")
                }

                // Layout after decryption: flag, opcode, randomA at offsets 2 to 17, and the
                // returned randomB value at offsets 18 to 33, so 34 bytes are needed.
                if (data.size < 34) {
                    throw InvalidPacketException("SSP Error - Invalid SSP packet size")
                }

                // Gather the RandomA from the encrypted packet, that will be used to generate the
                // session key.
                randomA = ByteArray(16)
                System.arraycopy(data, 2, randomA!!, 0, randomA!!.size)
                EncoderBuilder.logDebug("SSP layer, Step 2, RandomA: ", "<redacted>", LOGGER)

                // Gather RandomB' and compare it with the generated RandomB
                val rebuiltRandomB = ByteArray(16)
                System.arraycopy(data, 18, rebuiltRandomB, 0, rebuiltRandomB.size)
                EncoderBuilder.logDebug("SSP layer, Step 2, RandomB': ", "<redacted>", LOGGER)

                var bytesComparison = true
                // The peer's value must equal randomB passed through ByteMath.rotateBytesN with
                // RIGHT, and it is compared byte by byte.
                val unrotatedRandomB = ByteMath.rotateBytesN(
                        randomB!!,
                        RotationSpec.RotationDirection.RIGHT
                )
                for (indexB in 0 until 16) {
                    if (unrotatedRandomB!![indexB] != rebuiltRandomB[indexB]) {
                        bytesComparison = false
                        break
                    }
                }

                if (!bytesComparison) {
                    try {
                        // On a mismatch the machine goes back to READY, so a new step 1 is
                        // accepted, and then the packet is rejected.
                        stateMachine.fire(SspEvent.OpenSessError, protocolContext)
                    } catch (e: Exception) {
                        throw InvalidPacketException("SSP Error - Inconsistent machine state")
                    }
                    throw InvalidPacketException("SSP Error - RandomB' mismatch")
                } else {
                    // generate RandomA'
                    val unrotatedRandomA = ByteMath.rotateBytesN(
                            randomA!!,
                            RotationSpec.RotationDirection.RIGHT
                    )!!
                    EncoderBuilder.logDebug("SSP layer, Step 2, built RandomA': ", "<redacted>", LOGGER)

                    // step 2 - builds the reply full packet

                    // inner content builder
                    val content = ByteArray(17)
                    content[0] = 0x02 // status code
                    System.arraycopy(unrotatedRandomA, 0, content, 1, unrotatedRandomA.size)

                    val crc16forhisContent = computeCrc16(content)
                    EncoderBuilder.logDebug("SSP layer, Step 2, crc: ", ByteUtils.toHex(crc16forhisContent), LOGGER)

                    // encrypted packet content builder
                    val idataToEncrypt = ByteArray(content.size + crc16forhisContent.size)
                    System.arraycopy(content, 0, idataToEncrypt, 0, content.size)
                    System.arraycopy(crc16forhisContent, 0, idataToEncrypt, content.size, crc16forhisContent.size)

                    val dataToEncrypt = padToBlock(idataToEncrypt)
                    val crypted = encrypt(dataToEncrypt)
                    System.arraycopy(crypted, crypted.size - 16, iv, 0, 16)

                    EncoderBuilder.logDebug("SSP layer, Step 2, IV is now: ", ByteUtils.toHex(iv), LOGGER)

                    response = ByteArray(33)
                    response[0] = 0x03
                    System.arraycopy(crypted, 0, response, 1, crypted.size)

                    // The state moves to IN_SESSION after the reply has been encrypted with the
                    // step 1 key; the derived key below is only used from the next packet on.
                    try {
                        stateMachine.fire(SspEvent.OpenSessCompleted, protocolContext)
                    } catch (e: Exception) {
                        throw InvalidPacketException("SSP Error - SSPSetKeyValue shouldn't have been encrypted")
                    }

                    // Generate the session key using the first and last 4 bytes from RandomA, plus
                    // same for RandomB.
                    sessionKey = ByteArray(16)
                    // Key = A[0..3] + B[0..3] + A[12..15] + B[12..15]. For example, A = 00 01 … 0F
                    // and B = 10 11 … 1F give 00 01 02 03 10 11 12 13 0C 0D 0E 0F 1C 1D 1E 1F.
                    System.arraycopy(randomA!!, 0, sessionKey!!, 0, 4)
                    System.arraycopy(randomB!!, 0, sessionKey!!, 4, 4)
                    System.arraycopy(randomA!!, 12, sessionKey!!, 8, 4)
                    System.arraycopy(randomB!!, 12, sessionKey!!, 12, 4)

                    EncoderBuilder.logDebug("SSP layer, Step 2, SessionKey will be: ", "<redacted>", LOGGER)
                }
            } else if (opCode == 3) {
                // SSPSetKeyValue
                if ((protocolContext.currentState() as SspState) !== SspState.IN_SESSION) {
                    throw InvalidPacketException("SSP Error - Inconsistent machine state")
                }

                // this one must be encrypted
                if (!isEncrypted) {
                    throw InvalidPacketException("SSP Error - SSPSetKeyValue should've been encrypted")
                }

                // The new key is read from offsets 3 to 18, so at least 19 bytes are needed.
                // IN_SESSION can only be reached through step 2, which puts a fresh array in
                // sessionKey, so this in-place copy only changes that derived array.
                if (data.size < 19) {
                    throw InvalidPacketException("SSP Error - Invalid SSP packet size")
                }

                // change the sessionKey
                System.arraycopy(data, 3, sessionKey!!, 0, 16)
                EncoderBuilder.logDebug("SSP layer, SetKeyValue, key will be': ", "<redacted>", LOGGER)

                // the reply carries only the {0x03 status code} plus its CRC
                val contents = byteArrayOf(0x03)
                val crc16forhisContent = computeCrc16(contents)

                val toEncrypt = ByteArray(contents.size + crc16forhisContent.size)
                System.arraycopy(contents, 0, toEncrypt, 0, contents.size)
                System.arraycopy(crc16forhisContent, 0, toEncrypt, contents.size, crc16forhisContent.size)
                // Three bytes (status and CRC) pad to 16, so the response is 17 bytes. It is
                // encrypted under the key that was just installed.
                val dataToEncrypt = padToBlock(toEncrypt)
                val crypted = encrypt(dataToEncrypt)
                System.arraycopy(crypted, crypted.size - 16, iv, 0, 16)
                EncoderBuilder.logDebug("SSP layer, SetKeyValue, IV is now: ", ByteUtils.toHex(iv), LOGGER)

                response = ByteArray(crypted.size + 1)
                response[0] = 0x03
                System.arraycopy(crypted, 0, response, 1, crypted.size)
            } else if (opCode == 4) {
                if (isEncrypted) {
                    throw InvalidPacketException("SSP Error - SSPSetKeyValue shouldn't have been encrypted")
                }

                // This fixed plaintext reply is sent in any state, because no state check is made
                // here.
                response = byteArrayOf(0x01, 0x04, 0x01, 0x02)
            } else {
                throw InvalidPacketException(
                        "SSP Error - Unknown Control OpCode 0x" + ByteUtils.byteToHex(opCode.toByte())
                )
            }
        } else {
            // Plaintext commands are accepted in any state; encrypted ones only once the session
            // is established.
            if (isEncrypted && protocolContext.currentState() !== SspState.IN_SESSION) {
                throw InvalidPacketException(
                    "SSP Error - Encrypted data received without a session in progress"
                )
            }

            // non-control packets are forwarded to the justIN protocol layer
            if (isEncrypted) {
                // The flag byte, which still has its encryption bit set, is echoed as the first
                // response byte. clientCommand may be empty if decryption left only the flag byte.
                val opCode = data[0]
                val clientCommand = data.copyOfRange(1, data.size)
                val result = justinManager.processCommand(clientCommand, true)

                val newDatas = ByteArray(result.size + 2)
                System.arraycopy(result, 0, newDatas, 0, result.size)

                // The CRC is computed over the result alone and appended low byte first, matching
                // the incoming check that leaves out the flag byte.
                val crc16forhisContent = computeCrc16(result)
                System.arraycopy(crc16forhisContent, 0, newDatas, result.size, 2)

                val dataToEncrypt = padToBlock(newDatas)
                val crypted = encrypt(dataToEncrypt)

                System.arraycopy(crypted, crypted.size - 16, iv, 0, 16)
                EncoderBuilder.logDebug("SSP layer, encrypted data processing, IV is now: ", ByteUtils.toHex(iv), LOGGER)

                response = ByteArray(crypted.size + 1)
                response[0] = opCode
                System.arraycopy(crypted, 0, response, 1, crypted.size)
            } else {
                // Inner justIN packet
                val opCode = data[0]
                val clientCommand = data.copyOfRange(1, data.size)

                // Plain commands go through without a CRC or encryption, and iv stays unchanged.
                val result = justinManager.processCommand(clientCommand, false)

                response = ByteArray(result.size + 1)
                response[0] = opCode // pass commandCode
                System.arraycopy(result, 0, response, 1, result.size)
            }
        }

        // print the response
        EncoderBuilder.logDebug("SSP layer, responding packet: ", ByteMath.toHexString(response), LOGGER)

        return response
    }

    /**
     * Kotlin runs property initializers and init blocks in textual order, so LOGGER is set before
     * the init block below logs.
     */
    val LOGGER: ILogger = LoggerFactory.getLogger(SspLayer::class.java)

    init {
        LOGGER.debug("Initializing Salto Security Protocol layer")
        // READY -> AUTH_STEP_1 on step 1; from there back to READY on error or to IN_SESSION on completion
        stateMachine = StateMachineBuilder.from(SspState.READY)
            .transitions(
                StateMachineBuilder.on(SspEvent.OpenSessStep1).transitionTo(SspState.AUTH_STEP_1).transitions(
                    StateMachineBuilder.on(SspEvent.OpenSessError).transitionTo(SspState.READY).transitions(),
                    StateMachineBuilder.on(SspEvent.OpenSessCompleted).finishIn(SspState.IN_SESSION)
                )
            )
            .build(ProcessCompletion())
        protocolContext = ProtocolContext(this)
        // The context must exist before the machine starts, so the state checks in handlePacket
        // see READY from the first packet.
        stateMachine.start(protocolContext)
        this.secureRandom = SecureRandom()
        this.justinManager = justinManager
        // The first encrypted exchange uses an all-zero iv; after that, iv is chained from packet
        // to packet.
        java.util.Arrays.fill(this.iv, 0.toByte())

        LOGGER.debug("Salto Security Protocol layer initialized")
    }
}
