package com.mellarel.app.mysanofi_workplace.STiD;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.nfc.cardemulation.HostApduService;

import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.macs.CMac;
import org.bouncycastle.crypto.params.KeyParameter;

import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for an NFC access reader: it sends the phone's HostApduService the APDUs of a reader
 * (SELECT of the application, the card count for its site, the card's key exchange, the read of
 * its data) and checks every answer with the card's key.
 */
final class NfcReader {
    static final String AID = "F051BC535469644D6F62696C652D4944";
    final HostApduService phone;
    private final byte[] site;

    NfcReader(HostApduService phone, String siteHex) {
        this.phone = phone;
        this.site = CardServer.hex(siteHex);
    }

    byte[] send(byte[] apdu) {
        return phone.processCommandApdu(apdu, null);
    }

    byte[] select(String aid) {
        return send(CardServer.hex("00A4040010" + aid));
    }

    /** Runs the whole exchange with the first card of the site and returns the data it reads. */
    byte[] readCard(byte[] cardKey, int length) throws Exception {
        byte[] selected = select(AID);
        assertArrayEquals(new byte[]{(byte) 0x90, 0}, Arrays.copyOfRange(selected, 7, 9));
        byte[] deviceId = Arrays.copyOf(selected, 7);
        assertEquals(0, send(new byte[]{0x6C, site[0], site[1], 0})[0]);

        byte[] challenge = send(new byte[]{(byte) 0xA0, site[0], site[1], 1});
        assertEquals((byte) 0xFF, challenge[0]);
        byte[] diversification = new byte[8];
        diversification[0] = 1;
        System.arraycopy(deviceId, 0, diversification, 1, 7);
        byte[] key = cmac(cardKey, diversification);
        byte[] phoneChallenge = aes("AES/ECB/NoPadding", Cipher.DECRYPT_MODE, key, null, Arrays.copyOfRange(challenge, 1, 17));
        byte[] readerChallenge = new byte[16];
        new SecureRandom().nextBytes(readerChallenge);

        byte[] answer = send(prefixed(aes("AES/CBC/NoPadding", Cipher.ENCRYPT_MODE, key, new byte[16], join(readerChallenge, phoneChallenge))));
        byte[] opened = aes("AES/CBC/NoPadding", Cipher.DECRYPT_MODE, key, new byte[16], Arrays.copyOfRange(answer, 1, 33));
        assertArrayEquals(readerChallenge, Arrays.copyOfRange(opened, 16, 32));

        byte[] dataKey = cmac(key, join(readerChallenge, phoneChallenge));
        byte[] macKey = cmac(key, join(phoneChallenge, readerChallenge));
        byte[] data = send(new byte[]{0x6D, 0, 0, 0, (byte) length});
        byte[] encrypted = Arrays.copyOfRange(data, 1, data.length - 16);
        int sequence = (site[0] & 0xFF) << 8 | site[1] & 0xFF;
        byte[] counters = {0, 0, 1, (byte) (sequence >> 8), (byte) sequence};
        assertArrayEquals(hmac(macKey, join(counters, encrypted)), Arrays.copyOfRange(data, data.length - 16, data.length));
        byte[] block = new byte[16];
        block[0] = 0x55;
        block[1] = (byte) 0xAA;
        block[2] = (byte) (sequence >> 8);
        block[3] = (byte) sequence;
        block[5] = 1;
        byte[] iv = aes("AES/ECB/NoPadding", Cipher.ENCRYPT_MODE, dataKey, null, block);
        return Arrays.copyOf(aes("AES/CBC/NoPadding", Cipher.DECRYPT_MODE, dataKey, iv, encrypted), length);
    }

    static byte[] prefixed(byte[] body) {
        return join(new byte[1], body);
    }

    static byte[] join(byte[] a, byte[] b) {
        byte[] both = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, both, a.length, b.length);
        return both;
    }

    static byte[] cmac(byte[] key, byte[] data) {
        CMac cmac = new CMac(AESEngine.newInstance());
        cmac.init(new KeyParameter(key));
        cmac.update(data, 0, data.length);
        byte[] out = new byte[16];
        cmac.doFinal(out, 0);
        return out;
    }

    /** HMAC-SHA256 of data under key, cut to 16 bytes. */
    static byte[] hmac(byte[] key, byte[] data) throws Exception {
        Mac hmac = Mac.getInstance("HmacSHA256");
        hmac.init(new SecretKeySpec(key, "HmacSHA256"));
        return Arrays.copyOf(hmac.doFinal(data), 16);
    }

    static byte[] aes(String transformation, int mode, byte[] key, byte[] iv, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance(transformation);
        if (iv == null) {
            cipher.init(mode, new SecretKeySpec(key, "AES"));
        } else {
            cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        }
        return cipher.doFinal(data);
    }
}
