package com.mellarel.app.mysanofi_workplace.STiD;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;

import com.orange.CryptoUtil;

import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import javax.crypto.Cipher;

/**
 * Stand-in for a BLE access reader: it advertises as the SDK's scan filter expects (name, service
 * 0x5301, the company's manufacturer data with the reader's site code, version, protocol, flags and
 * ranges), seen through Robolectric's BLE scanner at a given RSSI. Once the phone connects, its GATT
 * service answers a card command (64): it gives its nonce, proves it holds the card's key, reads the
 * card's data block and closes with its MAC. The reader works with javax.crypto from the card's key
 * as the SDK diversifies it for the phone (CryptoUtil.deriveKey, the first commit's): MACs are its
 * HMAC-SHA256 cut to 16 bytes, and the data block is AES-CBC under the first 16 bytes of its
 * SHA-256 XOR the nonce, chained from the nonce. Each frame of the phone is checked so.
 */
final class BleReader {
    final BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
    final byte[] site;

    BleReader(String siteHex) {
        this.site = CardServer.hex(siteHex);
        shadowOf(device).setName("ARCblue");
    }

    /** Reader version 9, protocol 2, ARCS type, BLE ready and active, 100 cm range, slot 1. */
    byte[] advertisement() {
        ByteArrayOutputStream ad = new ByteArrayOutputStream();
        ad.writeBytes(new byte[]{2, 0x01, 0x06});
        byte[] name = "ARCblue".getBytes(StandardCharsets.US_ASCII);
        ad.write(name.length + 1);
        ad.write(0x09);
        ad.writeBytes(name);
        ad.writeBytes(new byte[]{3, 0x03, 0x01, 0x53});
        ad.writeBytes(new byte[]{13, (byte) 0xFF, (byte) 0xBC, 0x51, site[0], site[1], 9, 2, 0, 0x13, 0x44, 0x44, 0x14, 1});
        return ad.toByteArray();
    }

    static final String BASE = "-0000-1000-8000-00805f9b34fb";
    final byte[] nonce = new byte[16];
    final List<byte[]> frames = new ArrayList<>();
    byte[] key;
    byte[] cardData;

    /** The phone has connected (to the device's last GATT): the reader shows its service. */
    void acceptConnection(String cardKeyHex) {
        this.key = CryptoUtil.deriveKey(cardKeyHex, true);
        new SecureRandom().nextBytes(nonce);
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        BluetoothGattService service = new BluetoothGattService(UUID.fromString("00005301" + BASE), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new Characteristic("00004301"));
        service.addCharacteristic(new Characteristic("00004302"));
        service.addCharacteristic(new Characteristic("00004303"));
        service.addCharacteristic(new Characteristic("00004304"));
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
    }

    /** What the reader answers on a characteristic, after the frames the phone wrote so far. */
    byte[] answer(String characteristic) {
        if (characteristic.equals("00004303")) {
            return nonce;
        }
        try {
            if (frames.size() == 1) {
                // The card command carries the phone's key: the reader proves it holds the card's.
                byte[] phoneKey = Arrays.copyOfRange(frames.get(0), 2, 18);
                assertEquals(64, frames.get(0)[0]);
                return frame(1, NfcReader.hmac(key, NfcReader.join(phoneKey, nonce)));
            }
            if (frames.size() == 3) {
                byte[] sessionKey = xor(Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(key), 16), nonce);
                byte[] block = Arrays.copyOfRange(frames.get(1), 2, 18);
                cardData = xor(nonce, NfcReader.aes("AES/ECB/NoPadding", Cipher.DECRYPT_MODE, sessionKey, null, block));
                assertArrayEquals(NfcReader.hmac(key, NfcReader.join(nonce, cardData)), Arrays.copyOfRange(frames.get(2), 2, 18));
                return frame(0, NfcReader.hmac(key, NfcReader.join(new byte[]{1}, cardData)));
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return new byte[18];
    }

    static byte[] frame(int sequence, byte[] mac) {
        byte[] frame = new byte[18];
        frame[0] = 64;
        frame[1] = (byte) sequence;
        System.arraycopy(mac, 0, frame, 2, 16);
        return frame;
    }

    static byte[] xor(byte[] a, byte[] b) {
        byte[] out = new byte[a.length];
        for (int i = 0; i < a.length; i++) {
            out[i] = (byte) (a[i] ^ b[i]);
        }
        return out;
    }

    /** A characteristic of the reader's service: frames written to it are kept, reads get the reader's answer. */
    final class Characteristic extends BluetoothGattCharacteristic {
        final String name;

        Characteristic(String name) {
            super(UUID.fromString(name + BASE), PROPERTY_READ | PROPERTY_WRITE, PERMISSION_READ | PERMISSION_WRITE);
            this.name = name;
        }

        @Override
        public boolean setValue(byte[] value) {
            frames.add(value.clone());
            return super.setValue(value);
        }

        @Override
        public byte[] getValue() {
            return name.equals("00004301") ? super.getValue() : answer(name);
        }
    }

    /** The phone's scan sees the reader twice at rssi: it is found, then weighed. */
    void seenAt(int rssi) {
        advertise(rssi);
        advertise(rssi);
    }

    /** One advertisement reaches the phone's running scans at rssi. */
    void advertise(int rssi) {
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(advertisement()), rssi, 0L);
        for (ScanCallback scan : shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks()) {
            scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }
}
