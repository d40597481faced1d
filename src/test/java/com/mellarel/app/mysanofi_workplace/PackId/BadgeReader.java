package com.mellarel.app.mysanofi_workplace.PackId;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

import com.orange.business.packid.android.lib.PackId;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for a badge reader, over Robolectric's Bluetooth shadows: it advertises the reader
 * service, hands out a challenge, and grants a phone whose answer is the transaction id followed by
 * the HMAC-SHA256 of the id and the challenge under the reader's shared key. Its verdict is 0 and
 * the reader's id, or 1.
 */
final class BadgeReader {
    static final String ADDRESS = "0A:1B:2C:3D:4E:5F";
    static final byte[] READER_ID = {0x52, 0x01};

    private final byte[] sharedKey;
    private final byte[] challenge = UUID.randomUUID().toString().getBytes();
    private final BluetoothGattCharacteristic result = characteristic(PackId.READER_RESULT, BluetoothGattCharacteristic.PROPERTY_READ);

    BadgeReader(byte[] sharedKey) {
        this.sharedKey = sharedKey;
    }

    void switchOn() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothGattService service = new BluetoothGattService(PackId.READER_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic challengeOut = characteristic(PackId.READER_CHALLENGE, BluetoothGattCharacteristic.PROPERTY_READ);
        challengeOut.setValue(challenge);
        service.addCharacteristic(challengeOut);
        service.addCharacteristic(new BluetoothGattCharacteristic(PackId.READER_RESPONSE, BluetoothGattCharacteristic.PROPERTY_WRITE, 0) {
            @Override
            public boolean setValue(byte[] answer) {
                result.setValue(verdict(answer));
                return super.setValue(answer);
            }
        });
        service.addCharacteristic(result);

        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            shadowOf(gatt).addDiscoverableService(service);
            shadowOf(gatt).notifyConnection(ADDRESS);
        });
        ByteBuffer advertisement = ByteBuffer.allocate(18).order(ByteOrder.LITTLE_ENDIAN).put((byte) 17).put((byte) 0x07)
                .putLong(PackId.READER_SERVICE.getLeastSignificantBits()).putLong(PackId.READER_SERVICE.getMostSignificantBits());
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(
                new ScanResult(device, ScanRecord.parseFromBytes(advertisement.array()), -50, 0L));
    }

    private byte[] verdict(byte[] answer) {
        try {
            int idLength = answer.length - 32;
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(sharedKey, "HmacSHA256"));
            mac.update(answer, 0, idLength);
            boolean granted = MessageDigest.isEqual(mac.doFinal(challenge), Arrays.copyOfRange(answer, idLength, answer.length));
            return granted ? new byte[]{0, READER_ID[0], READER_ID[1]} : new byte[]{1};
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static BluetoothGattCharacteristic characteristic(UUID uuid, int properties) {
        return new BluetoothGattCharacteristic(uuid, properties, 0);
    }
}
