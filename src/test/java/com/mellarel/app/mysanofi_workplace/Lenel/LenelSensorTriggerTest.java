package com.mellarel.app.mysanofi_workplace.Lenel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.zendara.mcframework.MCFramework;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class LenelSensorTriggerTest {
    private final LenelJs js = new LenelJs();
    private CredentialServer server;
    private StandInLock lock;
    private final SensorManager[] sensors = {
        (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE),
        (SensorManager) js.context.getCurrentActivity().getSystemService(Context.SENSOR_SERVICE),
    };
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

    @Before
    public void signIn() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        for (SensorManager manager : sensors) {
            shadowOf(manager).addSensor(accelerometer);
        }
        server = new CredentialServer("2468").permit(1234, "Site");
        js.signIn(server, "2468");
        lock = new StandInLock(1234, "00:11:22:33:44:56");
    }

    @After
    public void stop() {
        MCFramework.uninstallFramework();
        server.close();
    }

    /** The accelerometer reports this acceleration (m/s²) to whoever listens, app- or activity-wide. */
    private void accelerate(float x, float y, float z) {
        for (SensorManager manager : sensors) {
            shadowOf(manager).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder(accelerometer, new float[] {x, y, z}).build());
        }
    }

    /** The trigger holds back through the first advertisement (after notEnough) and fires after sensorInput. */
    private void firesOnlyAfter(String kind, Consumer<LenelModule> add, Runnable notEnough, Runnable sensorInput) {
        add.accept(js.module);
        js.expect("SUCCESS_TRIGGER_ADD_" + kind);
        js.expect("SUCCESS_CONTINUE_ASK");
        js.startScan();
        int opened = lock.opened;

        notEnough.run();
        lock.advertise(-50);
        js.quiet();
        assertEquals(opened, lock.opened);

        sensorInput.run();
        lock.advertise(-50);
        assertEquals(true, js.expect("SUCCESS_UNLOCK_CALLBACK").get("isUnlocking"));
        js.expect("SUCCESS_TRIGGER_CALLBACK");
        assertEquals(true, js.expect("SUCCESS_UNLOCK_CALLBACK").get("isUnlockSuccessful"));
        js.expect("SUCCESS_CONTINUE_ASK");
        assertEquals(opened + 1, lock.opened);
        js.module.scan_stop();
        js.expect("SUCCESS_SCAN_STOP");
        js.expect("SUCCESS_CONTINUE_ASK");
    }

    @Test
    public void aRemovedTriggerStopsFollowingTheAccelerometer() {
        js.module.trigger_addMCStationaryTrigger("-70");
        js.expect("SUCCESS_TRIGGER_ADD_MCSTATIONARY");
        js.expect("SUCCESS_CONTINUE_ASK");
        js.module.trigger_removeMCStationaryTrigger();
        js.expect("SUCCESS_TRIGGER_REMOVE_MCSTATIONARY");
        js.expect("SUCCESS_CONTINUE_ASK");
        for (SensorManager manager : sensors) {
            assertTrue(shadowOf(manager).getListeners().isEmpty());
        }
    }

    @Test
    public void stationaryTriggerFiresOnceThePhoneIsHeldStill() {
        firesOnlyAfter("MCSTATIONARY", m -> m.trigger_addMCStationaryTrigger("-70"), () -> { }, () -> accelerate(0, 0, 9.81f));
    }

    @Test
    public void phoneShakeTriggerFiresFromItsThresholdOn() {
        // A shake departs from gravity by 15 m/s² at least.
        firesOnlyAfter("MCPHONESHAKE", m -> m.trigger_addMCPhoneShakeTrigger("-70"),
                () -> accelerate(0, 0, SensorManager.GRAVITY_EARTH + 14.9f), () -> accelerate(0, 0, SensorManager.GRAVITY_EARTH + 15.1f));
    }

    @Test
    public void motionTriggerFiresWhileThePhoneMoves() {
        firesOnlyAfter("MCMOTION", m -> m.trigger_addMCMotionTrigger("-70"), () -> { }, () -> accelerate(12, 0, 9.81f));
    }
}
