package com.brivono.fs.trframework;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.ParcelUuid;

import com.orange.BlePeripheral;

import java.util.Collections;
import java.util.UUID;

/**
 * Scans for BLE peripherals that advertise a service; each advertisement with the lock's
 * manufacturer data goes to the listener as a BlePeripheral.
 */
@SuppressLint("MissingPermission")
public final class UUBluetoothScanner {
    private final Context context;
    private ScanCallback scanCallback;

    public UUBluetoothScanner(Context context) {
        this.context = context;
    }

    /** Starts scanning; the error that kept the scan from starting, or null. */
    public TRError startScanning(UUID service, UUBluetoothScanner.Listener listener) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        if (adapter == null) {
            return new TRError(TRFrameworkError.TRFrameworkErrorBTLENotSupported);
        }
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (!adapter.isEnabled() || scanner == null) {
            return new TRError(TRFrameworkError.TRFrameworkErrorBTLEOff);
        }
        stopScanning();
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                ScanRecord record = result.getScanRecord();
                if (record == null) {
                    return;
                }
                BlePeripheral peripheral = BlePeripheral.fromScan(result.getDevice().getAddress(),
                        record.getDeviceName(), result.getRssi(), record.getManufacturerSpecificData(BlePeripheral.MANUFACTURER_ID));
                if (peripheral != null) {
                    listener.onPeripheralFound(UUBluetoothScanner.this, peripheral);
                }
            }

            @Override
            public void onScanFailed(int errorCode) {
                listener.onScanFailed(UUBluetoothScanner.this, new TRError(errorCode == SCAN_FAILED_APPLICATION_REGISTRATION_FAILED
                        ? TRFrameworkError.TRFrameworkErrorScanningTooFrequently : TRFrameworkError.TRFrameworkErrorBTLEOff));
            }
        };
        ScanFilter filter = new ScanFilter.Builder().setServiceUuid(new ParcelUuid(service)).build();
        ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
        scanner.startScan(Collections.singletonList(filter), settings, scanCallback);
        return null;
    }

    public void stopScanning() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (scanCallback != null && adapter != null && adapter.getBluetoothLeScanner() != null) {
            adapter.getBluetoothLeScanner().stopScan(scanCallback);
        }
        scanCallback = null;
    }

    /**
     * Told about what a BLE scan sees; the session listener is one.
     */
    public interface Listener {
        void onPeripheralFound(UUBluetoothScanner scanner, BlePeripheral peripheral);

        void onScanFailed(UUBluetoothScanner scanner, TRError error);
    }
}
