package com.brivono.fs.trframework;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.orange.AppState;
import com.orange.AuthCookie;
import com.orange.BlePeripheral;
import com.orange.ConnectRequest;
import com.orange.MessageResponseCallback;
import com.orange.DeviceInfo;
import com.orange.EncoderBuilder;
import com.orange.Notifier;
import com.orange.SessionStore;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The device framework: its authorization with the credential server and the credentials (one
 * permission per lock) it keeps from the last sync. Both persist in the app's preferences
 * ("TRFramework"), where "server_url" is the setting that names the credential server.
 *
 * The server takes POST {server}/authorize with {"code": ...} and answers {"token": ...}, or an
 * error status with {"code": device result code}; GET {server}/credentials with the token as
 * bearer answers {"credentials": [...], "owners": [...]}.
 *
 * A discovery scans for locks advertising BleConnectionSession.SERVICE_UUID and reports those it
 * holds a credential for; a primary open sends the lock the credential and the user's PIN.
 */
public final class TRFramework {
    public static final String versionString = "3.0";
    public static final String PREFERENCES = "TRFramework";
    public static final String SERVER_URL_KEY = "server_url";

    private static TRFramework sharedInstance;

    final Context context;
    private final SharedPreferences preferences;
    private final HashMap<Long, TRDevice> discovered = new HashMap<>();
    private final HashMap<Long, BleConnectionSession> opening = new HashMap<>();
    private final UUBluetoothScanner scanner;
    private final SessionListener listener = new FrameworkListener();
    private TRDiscoveryRequest discoveryRequest;
    private TRDeviceListDelegate discoveryDelegate;
    private TRDeviceDelegate discoverySeen;
    private final ExecutorService network = Executors.newSingleThreadExecutor();

    /** Called when an operation has completed; error is null on success. */
    public interface TRErrorDelegate {
        void onComplete(@Nullable TRError error);

        static void safeInvoke(@Nullable TRErrorDelegate delegate, @Nullable TRError error) {
            if (delegate != null) {
                delegate.onComplete(error);
            }
        }
    }

    /** Called with a number, or with the error that kept it from being had. */
    public interface TRLongDelegate {
        void onComplete(@Nullable Long value, @Nullable TRError error);
    }

    /** Called with the devices found so far, or with the error that stopped the discovery. */
    public interface TRDeviceListDelegate {
        void onComplete(@Nullable ArrayList<TRDevice> devices, @Nullable TRError error);
    }

    /** Called when an action on a device has completed; error is null on success. */
    public interface TRDeviceActionDelegate {
        void onComplete(@Nullable TRDevice device, @Nullable TRError error);
    }

    /** Called with a device. */
    public interface TRDeviceDelegate {
        void onComplete(@Nullable TRDevice device);
    }

    /** Called as a firmware update goes on, with the request that tells its progress. */
    public interface TRFlashProgressDelegate {
        void onProgress(TRDeviceFlashRequest request);

        static void safeInvokeOnMainThread(@Nullable TRFlashProgressDelegate delegate, TRDeviceFlashRequest request) {
            if (delegate != null) {
                Notifier.post(() -> delegate.onProgress(request));
            }
        }
    }

    /** Called when an update of a device's clock has completed. */
    public interface DKUpdateRtcCompleteDelegate {
        void onComplete(DKRemoteUpdateRtcResponse response);
    }

    /** Called when a primary open has completed; the response carries its error, if any. */
    public interface DKPrimaryOpenDelegate {
        void onComplete(DKPrimaryOpenResponse response);
    }

    private TRFramework(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        scanner = new UUBluetoothScanner(context);
    }

    /** The framework made last, or null. */
    public static synchronized TRFramework sharedInstance() {
        return sharedInstance;
    }

    /** Forgets the devices the discoveries found. */
    public static synchronized void resetDiscovery() {
        if (sharedInstance != null) {
            sharedInstance.discovered.clear();
        }
    }

    /** The framework of this application (a new one when the application changed). */
    public static synchronized TRFramework sharedInstance(Context context) {
        if (sharedInstance == null || sharedInstance.context != context.getApplicationContext()) {
            sharedInstance = new TRFramework(context.getApplicationContext());
        }
        return sharedInstance;
    }

    public boolean isAuthorized() {
        return preferences.contains("token");
    }

    public boolean hasCredentials() {
        return preferences.contains("credentials");
    }

    /** The permissions of the last sync (AuthCookie JSON objects), empty before any sync. */
    public JSONArray getCredentials() {
        JSONObject stored = SessionStore.parseJson(preferences.getString("credentials", null));
        JSONArray credentials = SessionStore.getJsonArray("credentials", stored);
        return credentials == null ? new JSONArray() : credentials;
    }

    /** The owners of the last sync (TROwner JSON objects), empty before any sync. */
    public JSONArray getOwners() {
        JSONObject stored = SessionStore.parseJson(preferences.getString("credentials", null));
        JSONArray owners = SessionStore.getJsonArray("owners", stored);
        return owners == null ? new JSONArray() : owners;
    }

    /** Authorizes this phone with the code the user was given; the delegate runs on the main thread. */
    public void setAuthorizationCode(String code, TRErrorDelegate delegate) {
        if (isAuthorized()) {
            post(delegate, new TRError(TRFrameworkError.TRFrameworkErrorAlreadyAuthorized));
            return;
        }
        if (com.orange.DebugLog.isNullOrEmpty(code)) {
            post(delegate, TRError.invalidParam("authorizationCode", "Authorization code must not be empty."));
            return;
        }
        JSONObject body = new JSONObject();
        SessionStore.put(body, "code", code);
        call("POST", "/authorize", null, body, (answer, error) -> {
            if (error == null) {
                preferences.edit().putString("token", SessionStore.getString(answer, "token", ""))
                        .putString("pin", code).apply();
            }
            post(delegate, error);
        });
    }

    /** Forgets the authorization, the credentials and the devices discovered with them. */
    public void removeAuthorization() {
        preferences.edit().remove("token").remove("pin").remove("credentials").apply();
        discovered.clear();
    }

    /** The user's PIN that the authorization was made with, or null. */
    public String getUserPin() {
        return preferences.getString("pin", null);
    }

    /**
     * Starts scanning; each lock seen that a credential is held for updates its device, then the
     * delegate gets every such device and seen the device just updated, on the main thread.
     * Returns the error that kept the scan from starting, or null.
     */
    public TRError startDiscovery(TRDiscoveryRequest request, TRDeviceDelegate seen, TRDeviceListDelegate delegate) {
        discoveryRequest = request;
        discoverySeen = seen;
        discoveryDelegate = delegate;
        return scanner.startScanning(BleConnectionSession.SERVICE_UUID, listener);
    }

    /** The framework's listener of its scans and sessions. */
    private final class FrameworkListener extends SessionListener {
        @Override
        public void onPeripheralFound(UUBluetoothScanner source, BlePeripheral peripheral) {
            TRDeviceListDelegate delegate = discoveryDelegate;
            TRDevice device = delegate == null ? null : found(peripheral, discoveryRequest);
            if (device != null) {
                delegate.onComplete(new ArrayList<>(discovered.values()), null);
                discoverySeen.onComplete(device);
            }
        }

        @Override
        public void onScanFailed(UUBluetoothScanner source, TRError error) {
            TRDeviceListDelegate delegate = discoveryDelegate;
            if (delegate != null) {
                delegate.onComplete(null, error);
            }
        }

        @Override
        public void onConnected(BleConnectionSession session) {
            log(TRFramework.class, "onConnected", "connected to " + session.getDevice().getSerialNumber());
        }

        @Override
        public void onEvent(BleConnectionSession session, DeviceInfo deviceInfo) {
        }

        @Override
        public void onAppStateChanged(AppState state) {
        }

        @Override
        public void onIdleModeChanged(boolean active) {
        }
    }

    /**
     * Updates the lock's device from its advertisement, with the credential now held for it; null
     * (and the device forgotten) when none is held.
     */
    private TRDevice found(BlePeripheral peripheral, TRDiscoveryRequest request) {
        JSONObject credential = credentialFor(peripheral.serialNumber);
        if (credential == null) {
            discovered.remove(peripheral.serialNumber);
            return null;
        }
        TRDevice device = discovered.get(peripheral.serialNumber);
        if (device == null) {
            device = new TRDevice();
            discovered.put(peripheral.serialNumber, device);
        }
        AuthCookie cookie = new AuthCookie();
        cookie.parse(credential.toString().getBytes(StandardCharsets.UTF_8));
        device.owner = findOwner(cookie.ownerName);
        device.update(peripheral, cookie, request);
        return device;
    }

    /** The credential now held for the lock with this serial number, or null. */
    private JSONObject credentialFor(long serialNumber) {
        JSONArray credentials = getCredentials();
        for (int i = 0; i < credentials.length(); i++) {
            if (SessionStore.getLong("serialNumber", credentials.optJSONObject(i)) == serialNumber) {
                return credentials.optJSONObject(i);
            }
        }
        return null;
    }

    /** Forgets the devices no credential is now held for; a running discovery's delegate gets those left. */
    private void credentialsChanged() {
        discovered.keySet().removeIf(serialNumber -> credentialFor(serialNumber) == null);
        if (discoveryDelegate != null) {
            discoveryDelegate.onComplete(new ArrayList<>(discovered.values()), null);
        }
    }

    private TROwner findOwner(String name) {
        JSONArray owners = getOwners();
        for (int i = 0; i < owners.length(); i++) {
            JSONObject json = owners.optJSONObject(i);
            if (name != null && name.equals(SessionStore.getString(json, "name", null))) {
                TROwner owner = new TROwner();
                owner.fillFromJson(json);
                return owner;
            }
        }
        return null;
    }

    public void stopDiscovery() {
        scanner.stopScanning();
        discoveryDelegate = null;
    }

    /** A new session with the device: a broker session in ECC mode, told to the framework's listener. */
    public BleConnectionSession newSession(TRDevice device) {
        NextGenBrokerSession session = new NextGenBrokerSession();
        session.device = device;
        session.peripheral = device.peripheral;
        session.sessionListener = listener;
        return session;
    }

    public ConnectRequest newConnectRequest() {
        return new ConnectRequest();
    }

    /**
     * Opens the lock: once a session is connected, it sends the open sequence (ReleaseShackle with
     * the PIN and the credential) as a legacy message. The delegate gets the response on the main
     * thread; a device that no credential is now held for is refused.
     */
    public void primaryOpen(DKPrimaryOpenRequest request, DKPrimaryOpenDelegate delegate) {
        TRError error = request.validateInputs();
        long serial = request.device.peripheral == null ? 0 : request.device.peripheral.serialNumber;
        if (error == null && credentialFor(serial) == null) {
            error = new TRError(TRFrameworkError.TRFrameworkErrorDeviceCredentialsNotFound);
        } else if (error == null && opening.containsKey(serial)) {
            error = new TRError(TRFrameworkError.TRFrameworkErrorDeviceActive);
        }
        if (error != null) {
            TRError refused = error;
            Notifier.post(() -> delegate.onComplete(new DKPrimaryOpenResponse(request, null, refused, null, null)));
            return;
        }
        BleConnectionSession session = newSession(request.device);
        session.authentication = request.authentication;
        opening.put(serial, session);
        int released = EncoderBuilder.getCodeValue(13);
        // The legacy answer of a release is [ReleaseShackle, 0].
        MessageResponseCallback answer = (code, legacy) -> opened(serial, request, delegate, code != 0 ? code
                : legacy != null && legacy.length >= 2 && (legacy[0] & 0xFF) == released && legacy[1] == 0 ? 0 : 0x9A03);
        session.disconnectionListener = (connection, state) -> opened(serial, request, delegate, state.lastError);
        session.queue((connection, completion) -> connection.sendLegacyMessage(connection.buildOpenPacket(), answer));
        session.connect();
    }

    /** The open of the device ended with this code (0: opened), unless it ended already. */
    private void opened(long serial, DKPrimaryOpenRequest request, DKPrimaryOpenDelegate delegate, int code) {
        BleConnectionSession session = opening.remove(serial);
        if (session == null) {
            return;
        }
        session.disconnect();
        Notifier.post(() -> delegate.onComplete(new DKPrimaryOpenResponse(request, null, TRError.fromUnderlyingCode(code), null, null)));
    }

    /** Cancels the open of this device; false when none is going on. */
    public boolean cancelOpen(TRDevice device) {
        BleConnectionSession session = device.peripheral == null ? null : opening.get(device.peripheral.serialNumber);
        if (session != null) {
            session.disconnect();
        }
        return session != null;
    }

    /**
     * Fetches the credentials of this authorization and keeps them (an invalidated token removes the
     * authorization), then forgets the devices left without a credential; the delegate runs on the
     * main thread. An answer that comes after the token it was fetched with is no longer held (a
     * sign-out, another user) is dropped, and the delegate is told the framework is not authorized.
     */
    public void syncCredentials(TRErrorDelegate delegate) {
        if (!isAuthorized()) {
            post(delegate, new TRError(TRFrameworkError.TRFrameworkErrorApiNotInitialized));
            return;
        }
        String token = preferences.getString("token", null);
        call("GET", "/credentials", token, null, (answer, error) -> Notifier.post(() -> {
            if (!token.equals(preferences.getString("token", null))) {
                TRErrorDelegate.safeInvoke(delegate, new TRError(TRFrameworkError.TRFrameworkErrorApiNotInitialized));
                return;
            }
            if (error == null) {
                preferences.edit().putString("credentials", answer.toString()).apply();
                credentialsChanged();
            } else if (error.getErrorCode() == TRFrameworkError.TRFrameworkErrorAuthorizationInvalidated) {
                removeAuthorization();
                credentialsChanged();
            }
            TRErrorDelegate.safeInvoke(delegate, error);
        }));
    }

    private interface Answer {
        void onAnswer(JSONObject answer, TRError error);
    }

    private void call(String method, String path, String token, JSONObject body, Answer answer) {
        String server = preferences.getString(SERVER_URL_KEY, null);
        if (server == null) {
            answer.onAnswer(null, TRError.invalidParam(SERVER_URL_KEY, "No credential server is set."));
            return;
        }
        network.execute(() -> {
            JSONObject json = null;
            TRError error;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(server + path).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setRequestMethod(method);
                if (token != null) {
                    connection.setRequestProperty("Authorization", "Bearer " + token);
                }
                if (body != null) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                    }
                }
                int status = connection.getResponseCode();
                InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                json = SessionStore.parseJson(in == null ? null : read(in));
                connection.disconnect();
                if (status < 400) {
                    error = json == null ? new TRError(TRFrameworkError.TRFrameworkErrorSyncFailure) : null;
                } else {
                    // The server names the device result code of the refusal, e.g. a wrong PIN.
                    int code = SessionStore.getInt(json, "code", 0);
                    error = code != 0 ? TRError.fromUnderlyingCode(code) : new TRError(TRFrameworkError.TRFrameworkErrorSyncFailure);
                }
            } catch (java.net.SocketTimeoutException e) {
                error = new TRError(TRFrameworkError.TRFrameworkErrorServerTimeout, e);
            } catch (Exception e) {
                error = new TRError(TRFrameworkError.TRFrameworkErrorSyncFailure, e);
            }
            answer.onAnswer(json, error);
        });
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8.name());
    }

    /** Hands the error (null for success) to the delegate. */
    public void completeWithError(TRError error, TRErrorDelegate delegate) {
        TRErrorDelegate.safeInvoke(delegate, error);
    }

    public static void log(Class<?> source, String method, String message) {
        android.util.Log.d(source.getSimpleName(), method + ": " + message);
    }

    private static void post(TRErrorDelegate delegate, TRError error) {
        Notifier.post(() -> TRErrorDelegate.safeInvoke(delegate, error));
    }
}
