/*
 * Holds the keys, IVs and counters for one exchange with a peer. verifyResponse uses sessionKey,
 * iv and expectedMac, while buildResponse uses macKey, cipherKey, sequence and writeCounter, which
 * it advances once for each command whose first byte is accepted.
 */
package com.orange;

import android.content.Context;

import com.evrivo.developmentkit.Util;

public final class SecureChannel {
    public Context context;
    public String deviceId;
    public byte[] sessionKey = new byte[16];
    public final byte[] responseMac = new byte[16];
    public byte[] expectedMac = new byte[16];
    public byte[] pendingIv = new byte[16];
    public final byte[] iv = new byte[16];
    public int writeCounter = 0;
    public int sequence = 0;
    public byte[] macKey = new byte[16];
    public byte[] cipherKey = new byte[16];

    public SecureChannel(Context context) {
        this.context = context;
    }

    // Decrypts the 32-byte response body and compares its second block with expectedMac.
    public final boolean verifyResponse(byte[] response) {
        byte[] apdu = new byte[32];
        byte[] buffer = new byte[33];
        boolean result = true;
        // The response must hold at least 33 bytes: a leading byte, then the 32 encrypted bytes.
        System.arraycopy(response, 1, apdu, 0, 32);
        byte[] decrypted = CryptoUtil.decryptCbc(sessionKey, apdu, iv, "/NoPadding");
        System.arraycopy(decrypted, 0, responseMac, 0, 16);
        // Copying to offset 1 puts the decrypted second block at buffer[17..32], which the loop
        // matches against expectedMac[0..15].
        System.arraycopy(decrypted, 0, buffer, 1, 32);
        if (buffer == expectedMac) {
            return true;
        }
        byte[] expectedMac = this.expectedMac;
        if (expectedMac == null || expectedMac.length < 16) {
            return false;
        }
        for (int i = 0; i < 16; i++) {
            if (buffer[i + 17] != this.expectedMac[i + 0]) {
                return false;
            }
        }
        return result;
    }

    // Encrypts the requested slice of the payload and appends a MAC over the counters and ciphertext.
    public final byte[] buildResponse(String hexPayload, byte[] command) {
        if (command[0] != 0x6D) {
            return null;
        }

        byte[] payload = new byte[48];
        byte[] apdu = Util.hexToBytes(hexPayload);
        // The decoded payload is zero-padded to 48 bytes; more than 48 bytes makes arraycopy
        // throw.
        System.arraycopy(apdu, 0, payload, 0, apdu.length);

        // Counted before the slice is checked, so requests answered with 0x7E also advance
        // writeCounter.
        writeCounter++;

        int offset = (byte)(command[1] << 8) + command[2];
        // The length is big-endian from command[3] and command[4]; for example, 0x00 and 0x14 give
        // 20.
        int length = (command[3] << 8) + command[4];

        if (apdu.length < length) {
            return new byte[] { 0x7E };
        }

        if (offset < 0 || length < 0 || offset + length > payload.length) {
            return new byte[] { 0x7E };
        }

        // Rounds up to whole 16-byte blocks: a length of 20 gives 2 blocks, a 32-byte data buffer
        // with 0x80 at index 20, and a 49-byte response.
        int blockSize = length % 16 == 0 ? (length / 16) : ((length / 16) + 1);
        byte[] response = new byte[blockSize * 16 + 17];
        byte[] data = new byte[blockSize * 16];

        System.arraycopy(payload, offset, data, 0, length);
        if (length % 16 != 0) {
            data[length] = (byte)0x80;
        }

        byte[] mac = new byte[16];
        for (int i = 0; i < 16; i++) {
            mac[i] = 0x00;
        }
        // The block holds a fixed 0x55 0xAA prefix, then sequence and writeCounter as big-endian
        // 16-bit values; encrypted with ECB, it becomes the IV for the CBC pass over data.
        mac[0] = (byte)0x55;
        mac[1] = (byte)0xAA;
        mac[2] = (byte)(sequence >> 8);
        mac[3] = (byte)((byte)sequence & 0xFF);
        mac[4] = (byte)(writeCounter >> 8);
        mac[5] = (byte)((byte)writeCounter & 0xFF);

        byte[] encryptedMac = CryptoUtil.encryptEcb(macKey, mac);
        byte[] encrypted = CryptoUtil.encryptCbc(macKey, data, encryptedMac, "/NoPadding");

        response[0] = 0x00;

        // Here the counters come as writeCounter then sequence, the reverse of their order in the
        // IV block.
        byte[] hmacInput = new byte[encrypted.length + 5];
        hmacInput[0] = (byte)0x00;
        hmacInput[1] = (byte)(writeCounter >> 8);
        hmacInput[2] = (byte)((byte)writeCounter & 0xFF);
        hmacInput[3] = (byte)(sequence >> 8);
        hmacInput[4] = (byte)((byte)sequence & 0xFF);

        System.arraycopy(encrypted, 0, hmacInput, 5, encrypted.length);

        byte[] hmac = AppSettings.computeMac(cipherKey, hmacInput);

        System.arraycopy(encrypted, 0, response, 1, encrypted.length);
        // The response is laid out as 0x00, then the ciphertext, then the first 16 bytes of the
        // MAC.
        System.arraycopy(hmac, 0, response, encrypted.length + 1, 16);

        return response;
    }
}
