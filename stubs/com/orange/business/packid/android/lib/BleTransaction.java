// Stand-in for the badge SDK's BLE transaction (the SDK is not served): finds a reader that
// advertises PackId.READER_SERVICE, reads its challenge, answers with the transaction id and the
// HMAC-SHA256 of the id and the challenge under the shared key, and reads the reader's verdict
// (0 then the reader's data when granted). Its notifications and result broadcast tell the end.
package com.orange.business.packid.android.lib;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;

import com.orange.PackIdChannel;
import com.orange.PackIdStrings;
import com.orange.oab.contactless.packid.R;
import com.orange.oab.contactless.packid.intent.ContactlessTransactionReceiver;

import fr.welnetra.binary.Octets;

import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Collections;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class BleTransaction extends BluetoothGattCallback {
    private static final long SCAN_TIMEOUT_MS = 10_000;

    private final Context context;
    private final byte[] sharedKey;
    private final Octets transactionId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothLeScanner scanner;
    private boolean finished;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            scanner.stopScan(this);
            result.getDevice().connectGatt(context, false, BleTransaction.this);
        }
    };

    BleTransaction(Context context, byte[] sharedKey, Octets transactionId) {
        this.context = context;
        this.sharedKey = sharedKey;
        this.transactionId = transactionId;
    }

    void start() {
        notifyUser(R.string.notification_transaction_in_progress);
        BluetoothAdapter adapter = context.getSystemService(BluetoothManager.class).getAdapter();
        scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        if (scanner == null) {
            finish(null, ContactlessTransactionReceiver.RESULT_INTERRUPTED, null);
            return;
        }
        handler.postDelayed(() -> {
            scanner.stopScan(scanCallback);
            finish(null, ContactlessTransactionReceiver.RESULT_INTERRUPTED, null);
        }, SCAN_TIMEOUT_MS);
        ScanFilter reader = new ScanFilter.Builder().setServiceUuid(new ParcelUuid(PackId.READER_SERVICE)).build();
        scanner.startScan(Collections.singletonList(reader), new ScanSettings.Builder().build(), scanCallback);
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            gatt.discoverServices();
        } else {
            finish(gatt, ContactlessTransactionReceiver.RESULT_INTERRUPTED, null);
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        gatt.readCharacteristic(gatt.getService(PackId.READER_SERVICE).getCharacteristic(PackId.READER_CHALLENGE));
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
        if (PackId.READER_CHALLENGE.equals(characteristic.getUuid())) {
            Octets answer = Octets.createOctets(transactionId).put(Octets.createOctets(mac(value)));
            gatt.writeCharacteristic(characteristic.getService().getCharacteristic(PackId.READER_RESPONSE),
                    answer.toByteArray(), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        } else {
            finish(gatt, value[0] == 0 ? ContactlessTransactionReceiver.RESULT_DONE : ContactlessTransactionReceiver.RESULT_ABORTED,
                    Octets.createOctets(Arrays.copyOfRange(value, 1, value.length)).toString());
        }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        gatt.readCharacteristic(characteristic.getService().getCharacteristic(PackId.READER_RESULT));
    }

    private byte[] mac(byte[] challenge) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(sharedKey, "HmacSHA256"));
            mac.update(transactionId.toByteArray());
            return mac.doFinal(challenge);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private void finish(BluetoothGatt gatt, int result, String data) {
        if (finished) return;
        finished = true;
        handler.removeCallbacksAndMessages(null);
        if (gatt != null) gatt.close();
        notifyUser(result == ContactlessTransactionReceiver.RESULT_DONE ? R.string.notification_transaction_done
                : result == ContactlessTransactionReceiver.RESULT_ABORTED ? R.string.notification_transaction_aborted
                : R.string.notification_transaction_interrupted);
        context.sendBroadcast(new Intent(ContactlessTransactionReceiver.ACTION).setPackage(context.getPackageName())
                .putExtra(ContactlessTransactionReceiver.EXTRA_RESULT, result)
                .putExtra(ContactlessTransactionReceiver.EXTRA_TRANSACTION_ID, transactionId.toString())
                .putExtra(ContactlessTransactionReceiver.EXTRA_DATA, data));
    }

    private void notifyUser(int textId) {
        PackIdChannel.transaction.post(context, PackIdChannel.transaction.createBuilder(context)
                .setContentTitle(PackIdStrings.from(context).getString(textId)).build());
    }
}
