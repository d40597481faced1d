// Stand-in for a lock's NFC reader (a device that can't be had here): it talks to the phone's HCE
// service as the lock's reader would.
package com.mellarel.app.standins

import android.nfc.cardemulation.HostApduService
import com.oblevex.justinmobile.obscured.SspLayer
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * It selects the key's AID, sends its packets in ISO-7816-4 APDUs (chained when long, collecting
 * long answers with GET RESPONSE), opens the key for an installation, opens the secure session
 * with the key's session key kN (AES-CBC, CRC16 over each packet's content), reads the access
 * tag, writes the result tag, and closes with the result.
 */
class LockNfcReader(private val service: HostApduService, private val sessionKey: ByteArray) {
    private val random = SecureRandom()
    private var key = sessionKey
    private var iv = ByteArray(16)

    /** The result byte that the lock writes when the key may open it. */
    private val openResult: Byte = 0x01

    /** When set, the CRC of the first command in the session is spoiled. */
    var spoilCrc = false

    /**
     * One visit: true when every answer was as expected, false as soon as one was an error
     * (the reader then stops). The service is told the reader left in both cases.
     */
    fun open(accessTag: Int, resultTag: Int, installationId: ByteArray = ByteArray(8)): Boolean {
        try {
            if (!apdu(byteArrayOf(0x00, 0xA4.toByte(), 0x04, 0x00, 0x07) + AID).isOk()) return false
            val opened = send(byteArrayOf(0x00, 0x00) + installationId) ?: return false
            if (opened.contentEquals(byteArrayOf(0x00, 0x00)).not() || !openSession()) return false
            val access = command(byteArrayOf(0x02, accessTag.toByte())) ?: return false
            if (access[0].toInt() != 0) return false
            if (command(byteArrayOf(0x03, resultTag.toByte(), openResult))?.get(0)?.toInt() != 0) return false
            return command(byteArrayOf(0x01, openResult))?.get(0)?.toInt() == 0
        } finally {
            service.onDeactivated(HostApduService.DEACTIVATION_LINK_LOSS)
        }
    }

    private fun openSession(): Boolean {
        key = sessionKey
        iv = ByteArray(16)
        val step1 = send(byteArrayOf(0x01, 0x01)) ?: return false
        val randomB = unwrap(step1)?.copyOfRange(1, 17) ?: return false
        val randomA = ByteArray(16).also { random.nextBytes(it) }
        val step2 = send(byteArrayOf(0x03) + wrap(byteArrayOf(0x02) + randomA + rotate(randomB))) ?: return false
        if (unwrap(step2)?.copyOfRange(1, 17)?.contentEquals(rotate(randomA)) != true) return false
        key = randomA.copyOfRange(0, 4) + randomB.copyOfRange(0, 4) + randomA.copyOfRange(12, 16) + randomB.copyOfRange(12, 16)
        return true
    }

    /** A tag command in the session: encrypted with its CRC, the answer decrypted and checked. */
    private fun command(plain: ByteArray): ByteArray? {
        val packet = byteArrayOf(0x02) + wrap(plain, crcMask = if (spoilCrc) 0xFF else 0)
        spoilCrc = false
        return send(packet)?.let { unwrap(it) }
    }

    private fun wrap(content: ByteArray, crcMask: Int = 0): ByteArray {
        val crc = SspLayer.computeCrc16(content)
        crc[0] = (crc[0].toInt() xor crcMask).toByte()
        val cipher = aes(Cipher.ENCRYPT_MODE).doFinal(SspLayer.padToBlock(content + crc))
        iv = cipher.copyOfRange(cipher.size - 16, cipher.size)
        return cipher
    }

    /**
     * The content of an encrypted answer (its first byte is the header), or null if it has no
     * padding or its CRC is wrong (an answer under another key).
     */
    private fun unwrap(answer: ByteArray): ByteArray? {
        val cipherText = answer.copyOfRange(1, answer.size)
        val plain = aes(Cipher.DECRYPT_MODE).doFinal(cipherText)
        iv = cipherText.copyOfRange(cipherText.size - 16, cipherText.size)
        val end = plain.indexOfLast { it == 0x80.toByte() }
        if (end < 2) return null
        val content = plain.copyOfRange(0, end - 2)
        return if (SspLayer.computeCrc16(content).contentEquals(plain.copyOfRange(end - 2, end))) content else null
    }

    private fun aes(mode: Int): Cipher {
        val cipher = Cipher.getInstance("AES/CBC/NoPadding")
        cipher.init(mode, SecretKeySpec(key, "AES"), IvParameterSpec(iv))
        return cipher
    }

    private fun rotate(bytes: ByteArray) = byteArrayOf(bytes.last()) + bytes.copyOfRange(0, bytes.size - 1)

    /** One packet: chained in parts of at most [CHUNK] bytes, the answer joined from its parts. */
    private fun send(packet: ByteArray): ByteArray? {
        var rest = packet
        while (rest.size > CHUNK) {
            if (!apdu(byteArrayOf(0x10, INS, 0, 0, CHUNK.toByte()) + rest.copyOfRange(0, CHUNK)).isOk()) return null
            rest = rest.copyOfRange(CHUNK, rest.size)
        }
        var answer = apdu(byteArrayOf(0x00, INS, 0, 0, rest.size.toByte()) + rest + 0xFF.toByte())
        var data = byteArrayOf()
        while (answer.size >= 2 && answer[answer.size - 2] == 0x61.toByte()) {
            data += answer.copyOfRange(0, answer.size - 2)
            answer = apdu(byteArrayOf(0x00, 0xC0.toByte(), 0, 0, 0xFF.toByte()))
        }
        return if (answer.isOk()) data + answer.copyOfRange(0, answer.size - 2) else null
    }

    private fun apdu(command: ByteArray): ByteArray = service.processCommandApdu(command, null)

    private fun ByteArray.isOk() = size >= 2 && this[size - 2] == 0x90.toByte() && this[size - 1] == 0.toByte()

    private companion object {
        /** The key's AID for protocol version 0100, as res/xml/apduservice.xml lists it. */
        val AID = byteArrayOf(0xF0.toByte(), 0, 0, 0, 0x0A, 0x01, 0x00)
        const val INS = 0xC2.toByte()
        const val CHUNK = 32
    }
}
