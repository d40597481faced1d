package com.mellarel.app.mysanofi_workplace.Lenel;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;

import com.brivono.fs.trframework.BleConnectionSession;
import com.brivono.fs.trframework.NextGenProtocol;
import com.google.protobuf.ByteString;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Stand-in for a lock, over Robolectric's Bluetooth shadows: it advertises its serial number under
 * the lock service, and on a GATT connection serves the service and answers the open sequence that
 * a broker session in ECC mode sends (see answer).
 */
class StandInLock {
    final long serialNumber;
    final BluetoothDevice device;
    int opened;
    /** Off: the lock takes commands without answering (the phone waits). */
    boolean answering = true;
    /** Off: the lock refuses every credential. */
    boolean accepting = true;

    StandInLock(long serialNumber, String address) {
        this.serialNumber = serialNumber;
        this.device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setGattConnectionInterceptor(gatt -> new Handler(Looper.getMainLooper()).post(() -> serve(gatt)));
    }

    /** Sends one advertisement, seen with this signal strength, to every scan going on. */
    void advertise(int rssi) {
        ByteArrayOutputStream record = new ByteArrayOutputStream();
        record.write(2);
        record.write(0x01);
        record.write(0x06);
        ByteBuffer uuid = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
        uuid.putLong(BleConnectionSession.SERVICE_UUID.getLeastSignificantBits()).putLong(BleConnectionSession.SERVICE_UUID.getMostSignificantBits());
        record.write(17);
        record.write(0x07);
        record.write(uuid.array(), 0, 16);
        ByteBuffer data = ByteBuffer.allocate(17).order(ByteOrder.LITTLE_ENDIAN);
        data.putShort((short) 0xFFFF).putInt((int) serialNumber).putInt(255).put((byte) 0).put((byte) 90)
                .putShort((short) 1).put((byte) 0).put((byte) 0).put((byte) 2);
        record.write(18);
        record.write(0xFF);
        record.write(data.array(), 0, 17);
        byte[] name = ("Lock " + serialNumber).getBytes(StandardCharsets.US_ASCII);
        record.write(name.length + 1);
        record.write(0x09);
        record.write(name, 0, name.length);
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(record.toByteArray()), rssi, 0);
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        for (ScanCallback callback : shadowOf(scanner).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    private void serve(BluetoothGatt gatt) {
        BluetoothGattService service = new BluetoothGattService(BleConnectionSession.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic request = new BluetoothGattCharacteristic(BleConnectionSession.REQUEST_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic response = new BluetoothGattCharacteristic(BleConnectionSession.RESPONSE_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        response.addDescriptor(new BluetoothGattDescriptor(com.orange.GattWriteTask.CLIENT_CONFIGURATION, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(request);
        service.addCharacteristic(response);
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(response);
        shadow.setRssi(-50);
        BluetoothGattCallback phone = shadow.getGattCallback();
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                phone.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                phone.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                phone.onDescriptorWrite(g, descriptor, status);
            }

            @Override
            public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
                phone.onReadRemoteRssi(g, rssi, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic written, int status) {
                if (!answering) {
                    return;
                }
                response.setValue(answer(written.getValue()));
                phone.onCharacteristicChanged(g, response);
            }
        });
        shadow.notifyConnection(device.getAddress());
    }

    /**
     * A release: [136, protobuf {1: legacy command}], the legacy command being [77, PIN length,
     * PIN, credential]; answered [137, 0, protobuf {1: [77, 0]}] when the credential names this
     * lock, else with the error [0xFF, 0x4C] (card data not accepted).
     */
    private byte[] answer(byte[] message) {
        try {
            byte[] command = NextGenProtocol.ProcessLegacyDeviceCommandInEccMode
                    .parseFrom(Arrays.copyOfRange(message, 1, message.length)).getLegacyCommand().toByteArray();
            if ((message[0] & 0xFF) != 136 || command.length < 2 || command[0] != 77) {
                return new byte[] {(byte) 0xFF, 0x03};
            }
            String credential = new String(Arrays.copyOfRange(command, 2 + command[1], command.length), StandardCharsets.UTF_8);
            if (accepting && new JSONObject(credential).getLong("serialNumber") == serialNumber) {
                opened++;
                byte[] legacy = NextGenProtocol.ProcessLegacyDeviceResponseInEccMode.newBuilder()
                        .setLegacyResponse(ByteString.copyFrom(new byte[] {77, 0})).build().toByteArray();
                ByteArrayOutputStream answer = new ByteArrayOutputStream();
                answer.write(137);
                answer.write(0);
                answer.write(legacy, 0, legacy.length);
                return answer.toByteArray();
            }
        } catch (Exception ignore) {
        }
        return new byte[] {(byte) 0xFF, 0x4C};
    }
}
