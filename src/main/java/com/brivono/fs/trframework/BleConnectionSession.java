package com.brivono.fs.trframework;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import com.orange.AdvancedBeaconWriter;
import com.orange.BleDeviceInfo;
import com.orange.BleGattManager;
import com.orange.BlePeripheral;
import com.orange.BleStatus;
import com.orange.BrokerMessage;
import com.orange.CharacteristicListener;
import com.orange.ConfigReadCallback;
import com.orange.ConfigUpdateStep;
import com.orange.ConnectRequest;
import com.orange.ConnectionInfo;
import com.orange.ConnectionResultHandler;
import com.orange.DeviceInfoListener;
import com.orange.GuardedStep;
import com.orange.DeviceInfo;
import com.orange.MessageResponseCallback;
import com.orange.MultiCallbackAdapter;
import com.orange.ResponseForwarder;
import com.orange.ResultCallback;
import com.orange.ResultCallback2;
import com.orange.SessionAction;
import com.orange.SessionRequest;
import com.orange.SessionRegistry;
import com.orange.SessionState;
import com.orange.StepCompletion;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.UUID;

/**
 * A BLE session with a lock (a broker), in one of the session states numbered from 1
 * (EncoderBuilder names them: 1 Disconnected, 2 Connecting, 3 ServiceDiscovery,
 * 4 CharNotificationSetup, 5 Connected, ... 10 Disconnecting). Its GATT work goes through a
 * BleGattManager (whose GattEventHandler is the GATT callback); while connected it polls the
 * lock's RSSI, and runs the steps queued for it (advance).
 *
 * The lock serves SERVICE_UUID with a request characteristic that the phone writes and a response
 * characteristic that notifies. A message is [command type, payload...] (BrokerMessage); its
 * answer is [response type, 0, payload...], or [BrokerMessage.ERROR_TYPE, status] when the lock
 * refuses it, status being the low byte of a device result code 0x90xx (BrokerCallback checks
 * the answer, handleResponse reads it). NextGenBrokerSession carries the legacy messages inside
 * protobuf ones.
 */
@SuppressLint("MissingPermission")
public class BleConnectionSession implements CharacteristicListener {
    public static final UUID SERVICE_UUID = UUID.fromString("6e400001-1f7c-4a43-9d6b-3c8b2f1a0e01");
    public static final UUID REQUEST_UUID = UUID.fromString("6e400002-1f7c-4a43-9d6b-3c8b2f1a0e01");
    public static final UUID RESPONSE_UUID = UUID.fromString("6e400003-1f7c-4a43-9d6b-3c8b2f1a0e01");
    /** How long a GATT operation may take before the watchdog disconnects. */
    public static final long TIMEOUT = 10000L;
    public static final long RSSI_POLL_INTERVAL = 1000L;

    public int state = 1;
    public boolean inUse;
    public TRDevice device;
    public BlePeripheral peripheral;
    /** The session's context: the message waiting for its answer, and how the session ended. */
    public final SessionState context = new SessionState();
    public DeviceInfo deviceInfo;
    public ConnectionInfo connectionInfo;
    public TRBrokerConfig config;
    public DKOperationAuthentication authentication;
    public boolean openAcknowledged;
    /** Told when the connection is up, before the queued steps run. */
    public MultiCallbackAdapter connectedCallback;
    public com.orange.SessionListener connectionListener;
    /** Told when the session has ended, with its context. */
    public ResultCallback2 disconnectionListener;
    /** The framework's listener, told of the RSSI the session polls. */
    public SessionListener sessionListener;
    public BleGattManager gattManager;
    public Context appContext;
    public SessionRequest.Options options;
    private final ArrayDeque<SessionAction> steps = new ArrayDeque<>();
    private BrokerCallback pending;

    public BleConnectionSession(TRDevice device) {
        this.device = device;
        this.peripheral = device == null ? null : device.peripheral;
    }

    public TRDevice getDevice() {
        return device;
    }

    /** Connects to the lock (when disconnected); the queued steps run once it is connected. */
    public void connect() {
        if (state != 1) {
            return;
        }
        state = 2;
        context.lastError = 0;
        registerSession();
        appContext = TRFramework.sharedInstance().context;
        BleDeviceInfo lock = new BleDeviceInfo(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(peripheral.address));
        gattManager = new BleGattManager(lock);
        gattManager.disconnectDelay = TIMEOUT;
        new GuardedStep(this, new ConnectionResultHandler(this), TIMEOUT, false).onComplete(lock, null);
    }

    /**
     * Opens the GATT connection; the connected callback is told when it is up, the disconnected one
     * when it is closed (a connection that fails with status 133 is retried by GattEventHandler).
     */
    public void connectGatt(BleDeviceInfo lock, Context context, long timeout, boolean retry, BleStatus connected, BleStatus disconnected) {
        gattManager.connect(context, timeout, connected, disconnected);
    }

    /** Connects for the request, unless the session is connecting already. */
    public void requestConnection(ConnectRequest request, boolean immediate) {
        connect();
    }

    /** Queues a step that runs once the session is connected. */
    public void queue(SessionAction step) {
        steps.add(step);
        if (state == 5) {
            advance();
        }
    }

    /** Runs the next queued step. */
    public void advance() {
        SessionAction step = steps.poll();
        if (step != null) {
            step.run(this, code -> advance());
        }
    }

    /** Ends the session; what waits for an answer ends with 0x9AFE (cancelled). */
    public void disconnect() {
        if (context.lastError == 0) {
            context.lastError = 0x9AFE;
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

    /** The GATT connection is up: discover the lock's services, and poll its RSSI meanwhile. */
    public void onGattConnected(BleDeviceInfo lock) {
        state = 3;
        gattManager.startRssiPolling(appContext, RSSI_POLL_INTERVAL, new RssiPollTarget(sessionListener, this));
        gattManager.discoverServices(TIMEOUT, (info, error) -> {
            BluetoothGattService service = error != null || info.gatt == null ? null : info.gatt.getService(SERVICE_UUID);
            BluetoothGattCharacteristic response = service == null ? null : service.getCharacteristic(RESPONSE_UUID);
            if (response == null) {
                context.lastError = 0x9A21;
                disconnect();
                return;
            }
            state = 4;
            gattManager.setNotify(response, this, this::onNotifying);
        });
    }

    private void onNotifying(BleDeviceInfo lock, BluetoothGattDescriptor descriptor, BleStatus error) {
        if (error != null) {
            context.lastError = 0x9A21;
            disconnect();
            return;
        }
        state = 5;
        if (connectedCallback != null) {
            connectedCallback.onConnected(this);
        }
        if (sessionListener != null) {
            sessionListener.onConnected(this);
        }
        advance();
    }

    /**
     * Sends the message; the delegate gets the lock's answer (handleResponse), or the error code
     * of a failure (0x9A17 when the session is not connected).
     */
    public void sendMessage(BrokerMessage message, TRBrokerSession.BrokerMessageResponseDelegate delegate) {
        BleDeviceInfo lock = gattManager == null ? null : gattManager.session;
        if (state != 5 || lock == null || lock.gatt == null) {
            failResponse(delegate, 0x9A17, null);
            return;
        }
        context.currentMessage = message;
        pending = new BrokerCallback(this, delegate, 4);
        BluetoothGattCharacteristic characteristic = lock.gatt.getService(SERVICE_UUID).getCharacteristic(REQUEST_UUID);
        gattManager.writeCharacteristic(characteristic, prepareRequest(message.encode()), TIMEOUT, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, this);
    }

    /** Sends a legacy message; the callback gets the legacy answer's bytes. */
    public void sendLegacyMessage(BrokerMessage message, MessageResponseCallback responseCallback) {
        sendMessage(message, new ResponseForwarder(responseCallback, 0));
    }

    /** Writes the bytes to the lock's memory at the address (WriteMemory); the callback gets the result code. */
    public void writeMemory(long address, byte[] data, ResultCallback callback) {
        byte[] payload = new byte[data.length + 2];
        payload[0] = (byte) address;
        payload[1] = (byte) (address >> 8);
        System.arraycopy(data, 0, payload, 2, data.length);
        BrokerMessage message = new BrokerMessage(8, 8);
        message.setPayload(payload);
        sendLegacyMessage(message, (code, response) -> ResultCallback.callSafely(callback, code));
    }

    /** The open sequence: ReleaseShackle with the PIN and the device's credential. */
    public BrokerMessage buildOpenPacket() {
        byte[] pin = authentication.code.getBytes(StandardCharsets.US_ASCII);
        byte[] cookie = device.cookie.data;
        byte[] payload = new byte[1 + pin.length + cookie.length];
        payload[0] = (byte) pin.length;
        System.arraycopy(pin, 0, payload, 1, pin.length);
        System.arraycopy(cookie, 0, payload, 1 + pin.length, cookie.length);
        BrokerMessage message = new BrokerMessage(13, 13);
        message.setPayload(payload);
        return message;
    }

    /** The request was written (or failed to be). */
    @Override
    public void onResult(BleDeviceInfo lock, BluetoothGattCharacteristic characteristic, BleStatus error) {
        BrokerCallback waiting = pending;
        if (error != null && waiting != null) {
            pending = null;
            failResponse((TRBrokerSession.BrokerMessageResponseDelegate) waiting.second, 0x9A2A, null);
        }
    }

    /** The lock notified its answer. */
    @Override
    public void onChanged(BleDeviceInfo lock, BluetoothGattCharacteristic characteristic, BleStatus error) {
        BrokerCallback waiting = pending;
        pending = null;
        if (waiting != null) {
            processRawResponse(characteristic.getValue(), waiting);
        }
    }

    /** Hands the bytes the lock sent to the answer's check. */
    public void processRawResponse(byte[] response, BrokerCallback callback) {
        deliverResponse(callback, 0, response);
    }

    /** The bytes of a message as they are written. */
    public byte[] prepareRequest(byte[] request) {
        return request;
    }

    /** An answer that passed the check: its bytes go to the delegate. */
    public void handleResponse(byte[] response, TRBrokerSession.BrokerMessageResponseDelegate delegate) {
        delegate.onComplete(0, response);
    }

    /** The code an answer's check ends with. */
    public int checkStatus(int code) {
        return code;
    }

    public static void failResponse(TRBrokerSession.BrokerMessageResponseDelegate delegate, int code, byte[] response) {
        try {
            delegate.onComplete(code, null);
        } catch (Exception ignore) {
        }
    }

    public static void deliverResponse(MessageResponseCallback callback, int code, byte[] response) {
        try {
            callback.onMessageResponse(code, response);
        } catch (Exception ignore) {
        }
    }

    /** The lock's RSSI was read while connected. */
    public void onRssiUpdated(BleDeviceInfo lock) {
        if (peripheral != null) {
            peripheral.rssi = lock.rssi;
        }
    }

    public void registerSession() {
        SessionRegistry.getInstance().register(this);
    }

    public void unregisterSession() {
        SessionRegistry.getInstance().unregister(this);
    }

    /** 0 when the session can take messages, else 0x9A17. */
    public void checkReady(ResultCallback callback) {
        ResultCallback.callSafely(callback, state == 5 ? 0 : 0x9A17);
    }

    public void shutdown(ResultCallback callback) {
        disconnect();
        ResultCallback.callSafely(callback, 0);
    }

    /** The configuration the session holds for the lock (the device's when none was applied). */
    public void readConfig(ConfigReadCallback callback) {
        callback.onConfigRead(config != null ? config : TRBrokerConfig.createWith(device), 0);
    }

    /** Applies the configuration: its advanced beacon settings are written when the lock has them. */
    public void applyConfig(ConfigUpdateStep step) {
        new AdvancedBeaconWriter(0x9A2A, step.config, step, this).onResult(0);
    }

    public void setOptions(SessionRequest.Options options) {
        this.options = options;
    }

    /** Tells the listener what the lock reported about itself, then ends the step. */
    public void queryDevice(int first, int count, DeviceInfoListener listener, StepCompletion completion) {
        listener.onDeviceInfo(deviceInfo == null ? TRError.fromUnderlyingCode(0x9A17) : null, deviceInfo);
        completion.onComplete(deviceInfo == null ? 0x9A17 : 0);
    }

    /**
     * The GATT session is closed: the message waiting for an answer fails with the session's end
     * code (0x9A17 when the lock went away), and the disconnection listener is told.
     */
    public void onGattClosed(BleStatus error) {
        BleGattManager manager = gattManager;
        gattManager = null;
        if (manager != null) {
            manager.frameworkCallback = null;
            manager.cancelAllTimers();
        }
        if (context.lastError == 0) {
            context.lastError = 0x9A17;
        }
        state = 1;
        inUse = false;
        steps.clear();
        unregisterSession();
        BrokerCallback waiting = pending;
        pending = null;
        if (waiting != null) {
            failResponse((TRBrokerSession.BrokerMessageResponseDelegate) waiting.second, context.lastError, null);
        }
        if (disconnectionListener != null) {
            disconnectionListener.onResult(this, context);
        }
    }
}
