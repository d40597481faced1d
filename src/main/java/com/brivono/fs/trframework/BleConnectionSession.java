package com.brivono.fs.trframework;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import com.orange.BleDeviceInfo;
import com.orange.BleGattManager;
import com.orange.BleStatus;
import com.orange.CharacteristicListener;
import com.orange.Notifier;
import com.orange.SessionRegistry;

import java.util.Arrays;
import java.util.UUID;

/**
 * A BLE connection to a lock, in one of the session states numbered from 1 (EncoderBuilder names
 * them: 1 Disconnected, 2 Connecting, 3 ServiceDiscovery, 4 CharNotificationSetup, 5 Connected,
 * ... 10 Disconnecting). Its GATT work goes through a BleGattManager (whose GattEventHandler is
 * the GATT callback); while connected it polls the lock's RSSI.
 *
 * The lock serves SERVICE_UUID with a request characteristic that the phone writes and a response
 * characteristic that notifies. A request is [command, payload...]; the answer is
 * [command, 0, payload...] on success or [ERROR_RESPONSE, status] on failure, status being the low
 * byte of a device result code 0x90xx.
 */
@SuppressLint("MissingPermission")
public class BleConnectionSession implements CharacteristicListener {
    public static final UUID SERVICE_UUID = UUID.fromString("6e400001-1f7c-4a43-9d6b-3c8b2f1a0e01");
    public static final UUID REQUEST_UUID = UUID.fromString("6e400002-1f7c-4a43-9d6b-3c8b2f1a0e01");
    public static final UUID RESPONSE_UUID = UUID.fromString("6e400003-1f7c-4a43-9d6b-3c8b2f1a0e01");
    public static final int ERROR_RESPONSE = 0xFF;
    /** How long a GATT operation may take before the watchdog disconnects. */
    public static final long TIMEOUT = 10000L;
    public static final long RSSI_POLL_INTERVAL = 1000L;

    /** The outcome of one exchange: 0 and the answer's payload, or a device result code. */
    public interface ResponseListener {
        void onResponse(int code, byte[] payload);
    }

    public int state = 1;
    public boolean inUse;
    public final TRDevice device;
    public BleGattManager gattManager;
    /** The framework's listener, told of the RSSI the session polls. */
    public SessionListener sessionListener;
    private Context context;
    private byte[] request;
    private ResponseListener listener;
    private Integer resultCode;
    private byte[] resultPayload;

    public BleConnectionSession(TRDevice device) {
        this.device = device;
    }

    public TRDevice getDevice() {
        return device;
    }

    /** Connects to the lock, sends the request and hands the answer to the listener on the main thread. */
    public void exchange(Context context, byte[] request, ResponseListener listener) {
        this.context = context;
        this.request = request;
        this.listener = listener;
        resultCode = null;
        inUse = true;
        state = 2;
        synchronized (SessionRegistry.class) {
            SessionRegistry.sessions.add(this);
        }
        BleDeviceInfo lock = new BleDeviceInfo(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(device.peripheral.address));
        gattManager = new BleGattManager(lock);
        gattManager.connect(context, TIMEOUT, new BleStatus(this, null, null, 1, 0), new BleStatus(this, null, null, 2, 0));
    }

    /** Ends the connection; a pending exchange ends with code 0x9AFE (cancelled). */
    public void disconnect() {
        finish(0x9AFE, null);
    }

    /** The GATT connection is up: discover the lock's services, and poll its RSSI meanwhile. */
    public void onGattConnected(BleDeviceInfo lock) {
        state = 3;
        gattManager.startRssiPolling(context, RSSI_POLL_INTERVAL, new o(sessionListener, this));
        gattManager.discoverServices(TIMEOUT, (info, error) -> {
            BluetoothGattService service = error != null || info.gatt == null ? null : info.gatt.getService(SERVICE_UUID);
            BluetoothGattCharacteristic response = service == null ? null : service.getCharacteristic(RESPONSE_UUID);
            if (response == null) {
                finish(0x9A21, null);
                return;
            }
            state = 4;
            gattManager.setNotify(response, this, this::onNotifying);
        });
    }

    private void onNotifying(BleDeviceInfo lock, BluetoothGattDescriptor descriptor, BleStatus error) {
        if (error != null) {
            finish(0x9A21, null);
            return;
        }
        state = 5;
        BluetoothGattCharacteristic characteristic = lock.gatt.getService(SERVICE_UUID).getCharacteristic(REQUEST_UUID);
        gattManager.writeCharacteristic(characteristic, request, TIMEOUT, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, this);
    }

    /** The request was written (or failed to be). */
    @Override
    public void onResult(BleDeviceInfo lock, BluetoothGattCharacteristic characteristic, BleStatus error) {
        if (error != null) {
            finish(0x9A2A, null);
        }
    }

    /** The lock notified its answer. */
    @Override
    public void onChanged(BleDeviceInfo lock, BluetoothGattCharacteristic characteristic, BleStatus error) {
        byte[] answer = characteristic.getValue();
        if (answer != null) {
            finish(checkAnswer(answer), Arrays.copyOfRange(answer, Math.min(2, answer.length), answer.length));
        }
    }

    /** The lock's RSSI was read while connected. */
    public void onRssiUpdated(BleDeviceInfo lock) {
        if (device.peripheral != null) {
            device.peripheral.rssi = lock.rssi;
        }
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

    /** Keeps the first outcome and closes the connection; the listener gets it once it is closed. */
    private void finish(int code, byte[] payload) {
        if (resultCode == null) {
            resultCode = code;
            resultPayload = payload;
        }
        BleGattManager manager = gattManager;
        if (manager == null) {
            onGattClosed(null);
            return;
        }
        state = 10;
        manager.frameworkCallback = null;
        manager.disconnect(null);
    }

    /** The GATT session is closed: the exchange ends (0x9A17 when the lock went away first). */
    public void onGattClosed(BleStatus error) {
        BleGattManager manager = gattManager;
        gattManager = null;
        if (manager != null) {
            manager.frameworkCallback = null;
            manager.cancelAllTimers();
        }
        state = 1;
        inUse = false;
        synchronized (SessionRegistry.class) {
            SessionRegistry.sessions.remove(this);
        }
        ResponseListener done = listener;
        listener = null;
        int code = resultCode == null ? 0x9A17 : resultCode;
        byte[] payload = resultPayload;
        if (done != null) {
            Notifier.post(() -> done.onResponse(code, payload));
        }
    }
}
