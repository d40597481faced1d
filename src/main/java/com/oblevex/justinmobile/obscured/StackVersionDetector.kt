/*
 * Chooses the protocol stack version from the first command by checking that it is a well-formed
 * ISO 7816-4 SELECT by name. It then matches the last two bytes of its data against the known
 * version ids. parseSelectAid throws on any structural fault, and detectStackVersion turns each
 * such exception into STACK_UNKNOWN after logging it. As a result, callers always get a value back
 * and never an exception.
 */
package com.oblevex.justinmobile.obscured

import com.orange.EncoderBuilder
import com.oblevex.justinmobile.sdk.util.commons.util.logger.LoggerFactory

internal class StackVersionDetector {
    /**
     * The ISO 7816-4 INS code for SELECT.
     */
    private val selectInstruction = 0xa4.toByte()
    private val logger = LoggerFactory.getLogger(StackVersionDetector::class.java)

    fun detectStackVersion(input: ByteArray): StackVersion {
        return try {
            // Check if SELECT
            parseSelectAid(input)
        } catch (e: Exception) {
            logger.error("Error determining stack version: " + e.localizedMessage)
            StackVersion.STACK_UNKNOWN
        }
    }

    private fun parseSelectAid(buffer: ByteArray): StackVersion {
        // * CLA
        // * INS
        // * P1
        // * P2
        // * Lc - Length of data
        //   |   * Stack version ID (0100 or 0200) in the last two bytes
        if (buffer.size < 5) {
            throw RuntimeException("Invalid ISO-7816-4 packet length")
        } else if (buffer[0] != 0x00.toByte()) {
            throw RuntimeException("Invalid ISO-7816-4 SELECT_AID packet")
        } else if (buffer[1] != selectInstruction) {
            throw RuntimeException("Invalid ISO-7816-4 SELECT_AID packet")
        } else if (buffer[2] != 0x04.toByte()) {
            // P1 0x04 means selection by DF name, that is, by AID.
            throw RuntimeException("Invalid ISO-7816-4 SELECT_AID P1 byte")
        } else if (buffer[3] != 0x00.toByte()) {
            throw RuntimeException("Invalid ISO-7816-4 SELECT_AID P2 byte")
        } else {
            // Read unsigned so that lengths above 127 stay positive; for example, Lc 0x0A requires
            // a packet of exactly 15 bytes, with no trailing Le byte.
            val lc = buffer[4].toUByte()
            if (lc.toInt() < 1) {
                throw RuntimeException("Invalid ISO-7816-4 SELECT_AID Lc byte")
            } else if (buffer.size != 5 + lc.toInt()) {
                throw RuntimeException("Invalid ISO-7816-4 SELECT_AID packet length")
            } else {
                // Only the final two bytes of the AID are compared, and the rest of the AID is not
                // checked.
                val aid = buffer.copyOfRange(buffer.size - 2, buffer.size)
                var stackVersion = StackVersion.STACK_0100
                if (aid.contentEquals(StackVersionIds.idOf(stackVersion.id()))) {
                    logger.debug("Select stack version is 0100")
                } else {
                    stackVersion = StackVersion.STACK_0200
                    if (aid.contentEquals(StackVersionIds.idOf(stackVersion.id()))) {
                        logger.debug("Select stack version is 0200")
                    } else {
                        EncoderBuilder.logDebug("Unknown stack version announced: ", ByteMath.toHex(aid), logger)
                        // An unrecognized suffix is returned rather than thrown, so the caller
                        // logs only structural faults as errors.
                        stackVersion = StackVersion.STACK_UNKNOWN
                    }
                }
                return stackVersion
            }
        }
    }
}
