/*
 * Runs as a foreground service that keeps the Bluetooth helper alive and turns on the
 * accelerometer for tap detection while a nearby reader keeps being reported. onCreate posts the
 * notification and may start scanning. It then adds itself to the comm and device listener lists
 * in ErrorReporter, loads the saved sensitivity, starts a watchdog thread unless WatchdogState
 * says one is already running, and starts the security check. Sensitivity values are held in
 * static fields taken from rows of InstallTimeStore.sensitivityTable. rearQuadrant fills the
 * timing values, and applySensitivity fills the thresholds, but only while an accelerometer is
 * held. onDestroy removes the registrations, stops the sensor and clears the static instance.
 */
package com.evrivo.developmentkit;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.IBinder;

import com.orange.AccelerometerListener;
import com.orange.BleCommListener;
import com.orange.DeviceListener;
import com.orange.ErrorReporter;
import com.orange.InstallTimeStore;
import com.orange.KeyProvider;
import com.orange.ProtocolState;
import com.orange.ReaderLink;
import com.orange.SecurityCheckCall;
import com.orange.ServiceRunnable;
import com.orange.StateReceiver;
import com.orange.TapFilter;
import com.orange.WatchdogRunnable;
import com.orange.WatchdogState;

import java.util.ArrayList;

public final class TaptapService extends IntentService implements BleCommListener, DeviceListener {
    /**
     * Columns 2 and 3 of the current sensitivity row. They are written only by applySensitivity.
     */
    public static float tapDeltaLow;
    public static float tapDeltaHigh;
    /**
     * Columns 4 and 5 of the sensitivity row, written by rearQuadrant. As statics they are shared
     * across instances.
     */
    public static int tapWindow;
    public static int tapCooldown;
    /**
     * Cleared on a BLE disconnect. Nothing in this class sets it back to true.
     */
    public static boolean _connected;
    /**
     * True from onCreate until onDestroy.
     */
    public static boolean _isRunning;
    /**
     * Set in onCreate and cleared in onDestroy. getInstance returns null outside that span.
     */
    public static TaptapService _instance;
    /**
     * Columns 0 and 1 of the sensitivity row, written by applySensitivity.
     */
    public static float tapThresholdLow;
    public static float tapThresholdHigh;

    public TaptapService _context;
    public ArcBlue _bluUtils;
    public SensorManager mSensorManager;
    public Sensor mAccelerometer;
    public SecurityCheckCall _securityCheckCall;
    public long _lastTapTime;
    public Handler handler;
    /**
     * Starts at 4, the same default onCreate uses when no sensitivity has been saved.
     */
    public int sensitivity;
    public int _counter;
    public boolean disabled;
    public long _lastUpdate;
    public int _tapCount;
    public float[] accel;
    public final float[] history;
    public int ct;
    public final float[] accelAverage;
    public final AccelerometerListener sensorEventListener;
    public final Handler _mainHandle;
    public final ServiceRunnable _restartRunnable;
    public final StateReceiver BluetoothStateReceiver;
    public final ServiceRunnable timeoutRunnable;

    /**
     * Handlers built here bind to the looper of the constructing thread.
     */
    public TaptapService() {
        super("TaptapService");
        new TapFilter();
        sensitivity = 4;
        _counter = 0;
        disabled = false;
        _lastUpdate = 0L;
        _tapCount = 0;
        accel = new float[3];
        history = new float[5];
        ct = 0;
        accelAverage = new float[3];
        sensorEventListener = new AccelerometerListener(this);
        new Handler();
        _mainHandle = new Handler();
        _restartRunnable = new ServiceRunnable(this, 2);
        BluetoothStateReceiver = new StateReceiver(this, 8);
        timeoutRunnable = new ServiceRunnable(this, 3);
    }

    /**
     * Swallowing every exception also covers the NullPointerException thrown when no instance
     * exists, so callers need no check.
     */
    public static void stopInstance() {
        try {
            getInstance().stopSelf();
        } catch (Exception e) {}
    }

    public static TaptapService getInstance() {
        return _instance;
    }

    /**
     * sensitivityIndex turns n into a row. Values are narrowed through float, then int, so a cell
     * of 37.9 becomes 37. Storing n lets a later applySensitivity read the same row.
     */
    public final void rearQuadrant(final int n) {
        final int index = InstallTimeStore.sensitivityIndex(n);
        final double[][] table = InstallTimeStore.sensitivityTable;
        TaptapService.tapCooldown = (int)(float)table[index][5];
        TaptapService.tapWindow = (int)(float)table[InstallTimeStore.sensitivityIndex(n)][4];
        this.sensitivity = n;
    }

    /**
     * When no manager is held, only the two fields are nulled. With mAccelerometer null
     * afterwards, applySensitivity does nothing and onUpdateDeviceFound will register again.
     */
    public final void stopTapTap() {
        final SensorManager sensorManager = this.mSensorManager;
        if (sensorManager != null) {
            final AccelerometerListener listener = this.sensorEventListener;
            sensorManager.unregisterListener(listener);
            this.mSensorManager.flush(listener);
        }
        this.mSensorManager = null;
        this.mAccelerometer = null;
    }

    /**
     * Returning early means thresholds load only alongside a registered sensor. Registering calls
     * this method again, so nothing is lost.
     */
    public final void applySensitivity() {
        if (this.mAccelerometer == null) {
            return;
        }
        final int index = InstallTimeStore.sensitivityIndex(this.sensitivity);
        final double[][] table = InstallTimeStore.sensitivityTable;
        TaptapService.tapThresholdLow = (float)table[index][0];
        TaptapService.tapThresholdHigh = (float)table[InstallTimeStore.sensitivityIndex(this.sensitivity)][1];
        TaptapService.tapDeltaLow = (float)table[InstallTimeStore.sensitivityIndex(this.sensitivity)][2];
        TaptapService.tapDeltaHigh = (float)table[InstallTimeStore.sensitivityIndex(this.sensitivity)][3];
    }

    @Override
    public IBinder onBind(final Intent intent) {
        // Returning null makes the service impossible to bind. It can only be started.
        return null;
    }

    public void onBleCommAutoRestart(final ProtocolState protocolState) {
    }

    @Override
    public void onBleCommConnect() {
    }

    @Override
    public void onBleCommDataIn(final byte b, final byte[] array) {
    }

    @Override
    public void onBleCommDataOut(final byte b, final byte[] array, final int n) {
    }

    @Override
    public void onBleCommDisconnected(final boolean b) {
        TaptapService._connected = false;
    }

    @Override
    public void onBleCommEnd(final int n) {}

    @Override
    public void onBleCommOpCode(final byte b, final byte b2) {}

    @Override
    public void onBleCommStart(final byte b) {}

    @Override
    public void onCreate() {
        super.onCreate();
        TaptapService._isRunning = true;
        this._context = this;
        _instance = this;
        // Importance 4 is NotificationManager.IMPORTANCE_HIGH. The channel id "2" must match the
        // one passed to the builder below.
        final NotificationChannel notificationChannel = new NotificationChannel("2", (CharSequence)"ForegroundService", 4);
        ((NotificationManager)this.getSystemService("notification")).createNotificationChannel(notificationChannel);
        final Notification.Builder setColor = new Notification.Builder((Context)this, "2").setColor(1991339);
        final TaptapService _context = this._context;
        // The title is the application's label. The notification id 2 is reused for every
        // foreground start.
        this.startForeground(2, setColor.setContentTitle((CharSequence)_context.getApplicationInfo().loadLabel(_context.getPackageManager()).toString()).setSmallIcon(R.drawable.notification_icon_foreground_service).setContentText((CharSequence)this._context.getResources().getString(R.string.foreground_notification_body)).build());
        final ArcBlue instance = ArcBlue.getInstance(this._context);
        this._bluUtils = instance;
        // -1 means the preference has not been read yet. Caching it as 1 or 0 lets later creations
        // skip the read.
        if (InstallTimeStore.autoScanState == -1) {
            InstallTimeStore.autoScanState = instance.context.getSharedPreferences(InstallTimeStore.PREFS_NAME, 0).getBoolean(InstallTimeStore.autoScanKey, false) ? 1 : 0;
        }
        if (InstallTimeStore.autoScanState == 1) {
            this._bluUtils.startScan();
        }
        // Both lists are created lazily, and the service is added only if absent, so a recreated
        // service is never listed twice.
        if (ErrorReporter.commListeners == null) {
            ErrorReporter.commListeners = new ArrayList();
        }
        if (!ErrorReporter.commListeners.contains(this)) {
            ErrorReporter.commListeners.add(this);
        }
        if (ErrorReporter.deviceListeners == null) {
            ErrorReporter.deviceListeners = new ArrayList();
        }
        if (!ErrorReporter.deviceListeners.contains(this)) {
            ErrorReporter.deviceListeners.add(this);
        }
        // The receiver is registered only when Bluetooth is available. That is why onDestroy wraps
        // its unregister call, which throws when nothing was registered.
        if (KeyProvider.isBluetoothAvailable(this._context)) {
            this.registerReceiver(this.BluetoothStateReceiver, new IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED"));
        }
        this._bluUtils = this._bluUtils;
        // Timing values must exist before any sensor is started. Thresholds wait until
        // onUpdateDeviceFound registers the accelerometer.
        rearQuadrant(this._context.getSharedPreferences(InstallTimeStore.PREFS_NAME, 0).getInt(InstallTimeStore.sensitivityKey, 4));
        // Here this call only matters when tap-tap is disabled. Enabling starts nothing until a
        // nearby reader is reported.
        this.onTaptapEnable(InstallTimeStore.isTaptapEnabled(this._context));
        final ArcBlue _bluUtils = this._bluUtils;
        // The flag is set before the thread starts and nothing here resets it, so later creations
        // do not start a second watchdog.
        if (!WatchdogState.started && _bluUtils != null) {
            WatchdogState.started = true;
            new Thread(new WatchdogRunnable(this, 0)).start();
        }
        this.securityCheckStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            this.unregisterReceiver(this.BluetoothStateReceiver);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        final ArrayList commListeners = ErrorReporter.commListeners;
        // The size check only skips calling remove on an empty list.
        if (commListeners != null && commListeners.size() >= 1) {
            ErrorReporter.commListeners.remove(this);
        }
        final ArrayList deviceListeners = ErrorReporter.deviceListeners;
        if (deviceListeners != null) {
            deviceListeners.remove(this);
        }
        TaptapService._instance = null;
        TaptapService._isRunning = false;
        this.stopTapTap();
        final SecurityCheckCall securityCheckCall = this._securityCheckCall;
        if (securityCheckCall == null) {
            return;
        }
        // Pending security checks are removed from their handler so none run after the service is
        // gone. Failures are ignored.
        try {
            securityCheckCall.handler.removeCallbacks((Runnable)securityCheckCall.checkRunnable);
        }
        catch (Exception ex2) {}
    }

    @Override
    public void onDeviceConnect(final ReaderLink readerLink) {
    }

    @Override
    public void onDeviceDisconnect(final ReaderLink readerLink) {
    }

    @Override
    public void onHandleIntent(final Intent intent) {
    }

    @Override
    public void onNewDeviceFound(final ReaderLink readerLink) {
    }

    @Override
    public void onOPcodeRead(final ReaderLink readerLink, final byte b) {
    }

    /**
     * Returns START_STICKY and does not call super. As a result, intents are not queued to
     * onHandleIntent, which is empty anyway.
     */
    @Override
    public int onStartCommand(final Intent intent, final int n, final int startId) {
        return 1;
    }

    @Override
    public void onStatusUpdate(final int n) {
    }

    /**
     * Only disabling acts immediately. Enabling takes effect at the next nearby-reader report.
     */
    public void onTaptapEnable(final boolean b) {
        if (!b) {
            this.stopTapTap();
        }
    }

    /**
     * Timing values update at once. Thresholds update now only if the accelerometer is held;
     * otherwise they are applied when it registers.
     */
    public void onTaptapSensitivity(final int n) {
        rearQuadrant(n);
        this.applySensitivity();
    }

    @Override
    public void onUpdateDeviceFound(final ReaderLink readerLink) {
        // Reports for readers that are not nearby neither extend the timeout nor start the sensor.
        if (!readerLink.isNearby()) {
            return;
        }
        final ServiceRunnable timeoutRunnable = this.timeoutRunnable;
        // Created lazily on the calling thread's looper and then reused for every timeout post.
        if (this.handler == null) {
            this.handler = new Handler();
        }
        try {
            // Removing before reposting keeps only one pending timeout. It fires 30000 ms after
            // the last nearby report; for example, reports at 0 s and 20 s move it to 50 s.
            this.handler.removeCallbacks(timeoutRunnable);
        }
        catch (Exception ex) {}
        this.handler.postDelayed(timeoutRunnable, 30000L);
        // The sensor is registered only when not already held and only while tap-tap is enabled.
        // applySensitivity then loads thresholds now that mAccelerometer is set.
        if (this.mSensorManager == null || this.mAccelerometer == null) {
            if (InstallTimeStore.isTaptapEnabled(this._context)) {
                this.mSensorManager = (SensorManager)this.getSystemService(Context.SENSOR_SERVICE);
                this.mAccelerometer = this.mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                this.mSensorManager.registerListener(this.sensorEventListener, mAccelerometer, SensorManager.SENSOR_DELAY_FASTEST);
                this.applySensitivity();
            }
        }
    }

    /**
     * An existing SecurityCheckCall is reused, and start is called each time the check is enabled.
     */
    public void securityCheckStart() {
        if (InstallTimeStore.isSecurityCheckEnabled(this._context)) {
            if (this._securityCheckCall == null) {
                this._securityCheckCall = new SecurityCheckCall(this._context, this._bluUtils);
            }
            this._securityCheckCall.start();
        }
    }
}
