package com.brivono.fs.trframework;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.orange.Notifier;
import com.orange.SessionRegistry;

import java.util.Arrays;
import java.util.UUID;

/**
 * A BLE connection to a lock, in one of the session states numbered from 1 (EncoderBuilder names
 * them: 1 Disconnected, 2 Connecting, 3 ServiceDiscovery, 4 CharNotificationSetup, 5 Connected,
 * ... 10 Disconnecting).
 *
 * The lock serves SERVICE_UUID with a request characteristic that the phone writes and a response
 * characteristic that notifies. A request is [command, payload...]; the answer is
 * [command, 0, payload...] on success or [ERROR_RESPONSE, status] on failure, status being the low
 * byte of a device result code 0x90xx.
 */
@SuppressLint("MissingPermission")
public class BleConnectionSession extends BluetoothGattCallback {
    public static final UUID SERVICE_UUID = UUID.fromString("6e400001-1f7c-4a43-9d6b-3c8b2f1a0e01");
    public static final UUID REQUEST_UUID = UUID.fromString("6e400002-1f7c-4a43-9d6b-3c8b2f1a0e01");
    public static final UUID RESPONSE_UUID = UUID.fromString("6e400003-1f7c-4a43-9d6b-3c8b2f1a0e01");
    public static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    public static final int ERROR_RESPONSE = 0xFF;

    /** The outcome of one exchange: 0 and the answer's payload, or a device result code. */
    public interface ResponseListener {
        void onResponse(int code, byte[] payload);
    }

    public int state = 1;
    public boolean inUse;
    public final TRDevice device;
    private BluetoothGatt gatt;
    private byte[] request;
    private ResponseListener listener;

    public BleConnectionSession(TRDevice device) {
        this.device = device;
    }

    public TRDevice getDevice() {
        return device;
    }

    /** Connects to the lock, sends the request and hands the answer to the listener on the main thread. */
    public void exchange(Context context, byte[] request, ResponseListener listener) {
        this.request = request;
        this.listener = listener;
        inUse = true;
        state = 2;
        synchronized (SessionRegistry.class) {
            SessionRegistry.sessions.add(this);
        }
        gatt = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(device.peripheral.address)
                .connectGatt(context, false, this);
    }

    /** Ends the connection; a pending exchange ends with code 0x9AFE (cancelled). */
    public void disconnect() {
        finish(0x9AFE, null);
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
        if (newState == BluetoothProfile.STATE_CONNECTED && state == 2) {
            state = 3;
            g.discoverServices();
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            finish(0x9A17, null);
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt g, int status) {
        BluetoothGattService service = g.getService(SERVICE_UUID);
        BluetoothGattCharacteristic response = service == null ? null : service.getCharacteristic(RESPONSE_UUID);
        if (response == null || !g.setCharacteristicNotification(response, true)) {
            finish(0x9A21, null);
            return;
        }
        state = 4;
        BluetoothGattDescriptor config = response.getDescriptor(CLIENT_CONFIG_UUID);
        if (config == null) {
            send(g);
            return;
        }
        config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        g.writeDescriptor(config);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
        send(g);
    }

    private void send(BluetoothGatt g) {
        state = 5;
        BluetoothGattCharacteristic characteristic = g.getService(SERVICE_UUID).getCharacteristic(REQUEST_UUID);
        characteristic.setValue(request);
        if (!g.writeCharacteristic(characteristic)) {
            finish(0x9A2A, null);
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
        byte[] answer = characteristic.getValue();
        if (!RESPONSE_UUID.equals(characteristic.getUuid()) || answer == null) {
            return;
        }
        finish(checkAnswer(answer), Arrays.copyOfRange(answer, Math.min(2, answer.length), answer.length));
    }

    /** 0 when the answer is the success of the request's command, else the device result code. */
    int checkAnswer(byte[] answer) {
        if (answer.length < 2) {
            return 0x9A02;
        }
        int command = answer[0] & 0xFF;
        int status = answer[1] & 0xFF;
        if (command == ERROR_RESPONSE) {
            return status == 0 ? 0x90FF : 0x9000 + status;
        }
        return command == (request[0] & 0xFF) && status == 0 ? 0 : 0x9A03;
    }

    private void finish(int code, byte[] payload) {
        ResponseListener done = listener;
        listener = null;
        BluetoothGatt connection = gatt;
        gatt = null;
        state = 10;
        if (connection != null) {
            connection.disconnect();
            connection.close();
        }
        state = 1;
        inUse = false;
        synchronized (SessionRegistry.class) {
            SessionRegistry.sessions.remove(this);
        }
        if (done != null) {
            Notifier.post(() -> done.onResponse(code, payload));
        }
    }
}
