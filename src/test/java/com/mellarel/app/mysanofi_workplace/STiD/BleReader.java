package com.mellarel.app.mysanofi_workplace.STiD;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;

import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for a BLE access reader: it advertises as the SDK's scan filter expects (name, service
 * 0x5301, the company's manufacturer data with the reader's site code, version, protocol, flags and
 * ranges), seen through Robolectric's BLE scanner at a given RSSI.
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

    /** One advertisement reaches the phone's running scans at rssi. */
    void advertise(int rssi) {
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(advertisement()), rssi, 0L);
        for (ScanCallback scan : shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks()) {
            scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }
}
