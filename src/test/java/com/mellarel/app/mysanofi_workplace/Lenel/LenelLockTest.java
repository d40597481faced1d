package com.mellarel.app.mysanofi_workplace.Lenel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;

import com.zendara.mcframework.MCFramework;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LenelLockTest {
    private final LenelJs js = new LenelJs();
    private CredentialServer server;
    private StandInLock lock;

    @Before
    public void signIn() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        server = new CredentialServer("2468").permit(1234, "Site").permit(5678, "Site");
        js.signIn(server, "2468");
        lock = new StandInLock(1234, "00:11:22:33:44:55");
    }

    @After
    public void stop() {
        MCFramework.uninstallFramework();
        server.close();
    }

    @Test
    public void scanFindsTheLockAndUnlockOpensIt() {
        assertEquals(true, js.startScan().get("isScanning"));
        lock.advertise(-55);

        js.module.scan_check();
        List<?> devices = (List<?>) js.expect("SUCCESS_SCAN_CHECK").get("devices_found");
        js.expect("SUCCESS_CONTINUE_ASK");
        assertEquals(1, devices.size());
        Map<?, ?> device = (Map<?, ?>) devices.get(0);
        assertEquals("1234", device.get("serial_number"));
        assertEquals("Door 1234", device.get("device_name"));
        assertEquals(-55.0, device.get("RSSI_last_value"));
        assertEquals(90, device.get("battery_capacity"));
        assertEquals("555-0100", device.get("owner_phone"));

        js.module.unlock_start("1234");
        assertEquals(true, js.expect("SUCCESS_UNLOCK_START").get("isUnlocking"));
        assertEquals(true, js.expect("SUCCESS_UNLOCK_CALLBACK").get("isUnlockSuccessful"));
        js.expect("SUCCESS_CONTINUE_ASK");
        js.expect("SUCCESS_CONTINUE_ASK");
        assertEquals(1, lock.opened);

        // A serial number the scan has not found is refused before anything is sent.
        js.module.unlock_start("9999");
        assertEquals(false, js.expect("ERROR_UNLOCK_START").get("isUnlocking"));
        js.expect("SUCCESS_CONTINUE_ASK");
        // unlock_stop cancels an open the lock has not answered yet.
        lock.answering = false;
        js.module.unlock_start("1234");
        js.expect("SUCCESS_UNLOCK_START");
        js.expect("SUCCESS_CONTINUE_ASK");
        js.module.unlock_stop("1234");
        assertEquals(false, js.expect("SUCCESS_UNLOCK_CALLBACK").get("isStoppingUnlock"));
        assertEquals(true, js.expect("SUCCESS_UNLOCK_STOP").get("isStoppingUnlock"));
        assertEquals("TRFrameworkErrorUserCancelled",
                ((Map<?, ?>) js.expect("ERROR_UNLOCK_CALLBACK").get("error")).get("type"));
        js.expect("SUCCESS_CONTINUE_ASK");
        js.expect("SUCCESS_CONTINUE_ASK");
        assertEquals(1, lock.opened);

        js.module.scan_reset();
        assertEquals(false, js.expect("SUCCESS_SCAN_CHECK").get("devices_found"));
        js.expect("SUCCESS_CONTINUE_ASK");
        js.module.scan_stop();
        assertEquals(false, js.expect("SUCCESS_SCAN_STOP").get("isScanning"));
        assertEquals(0, shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().size());
    }

    @Test
    public void afterAChangeOfUserTheScanNeitherListsNorOpensTheFirstUsersLock() throws Exception {
        js.startScan();
        lock.advertise(-55);
        js.module.authenticate_stop();
        js.expect("SUCCESS_AUTHENTICATE_STOP");
        js.expect("SUCCESS_AUTHENTICATE_CHECK");
        js.expect("SUCCESS_CONTINUE_ASK");
        js.expect("SUCCESS_CONTINUE_ASK");

        // Lock 1234 is the second user's too, but has not advertised since the first user left.
        try (CredentialServer second = new CredentialServer("1357").permit(9012, "Annex").permit(1234, "Annex")) {
            js.signIn(second, "1357");
            js.module.scan_check();
            assertEquals(List.of(), js.expect("SUCCESS_SCAN_CHECK").get("devices_found"));
            js.expect("SUCCESS_CONTINUE_ASK");
            new StandInLock(9012, "00:11:22:33:44:57").advertise(-60);
            listsOnlyAndRefusesLock1234("9012");
        }
    }

    @Test
    public void anUpdateThatWithdrawsAPermitForgetsThatLock() {
        js.startScan();
        lock.advertise(-55);
        new StandInLock(5678, "00:11:22:33:44:58").advertise(-60);

        server.withdraw(1234);
        js.update();
        lock.advertise(-55);
        listsOnlyAndRefusesLock1234("5678");
    }

    @Test
    public void withTheScanStoppedALockWhosePermitWasWithdrawnIsNotOpened() {
        js.startScan();
        lock.advertise(-55);
        StandInLock other = new StandInLock(5678, "00:11:22:33:44:58");
        other.advertise(-60);
        js.module.scan_stop();
        js.expect("SUCCESS_SCAN_STOP");
        js.expect("SUCCESS_CONTINUE_ASK");

        server.withdraw(1234);
        js.update();
        js.module.unlock_start("1234");
        js.expect("SUCCESS_UNLOCK_START");
        assertEquals("TRFrameworkErrorDeviceCredentialsNotFound",
                ((Map<?, ?>) js.expect("ERROR_UNLOCK_CALLBACK").get("error")).get("type"));
        js.expect("SUCCESS_CONTINUE_ASK");
        js.expect("SUCCESS_CONTINUE_ASK");
        assertEquals(0, lock.opened);
        js.module.unlock_start("5678");
        js.expect("SUCCESS_UNLOCK_START");
        assertEquals(true, js.expect("SUCCESS_UNLOCK_CALLBACK").get("isUnlockSuccessful"));
        assertEquals(1, other.opened);
    }

    /** scan_check lists only the lock with this serial number; unlock_start refuses lock 1234. */
    private void listsOnlyAndRefusesLock1234(String serialNumber) {
        js.module.scan_check();
        List<?> devices = (List<?>) js.expect("SUCCESS_SCAN_CHECK").get("devices_found");
        js.expect("SUCCESS_CONTINUE_ASK");
        assertEquals(1, devices.size());
        assertEquals(serialNumber, ((Map<?, ?>) devices.get(0)).get("serial_number"));

        js.module.unlock_start("1234");
        js.expect("ERROR_UNLOCK_START");
        assertEquals(0, lock.opened);
    }

    @Test
    public void aLockThatHasGoneSilentIsNotOpenedWhenAnotherLockAdvertises() {
        js.startScan();
        lock.advertise(-50);
        js.module.trigger_addMCRSSIThresholdTrigger("-60");
        js.expect("SUCCESS_TRIGGER_ADD_MCRSSITHRESHOLD");
        js.expect("SUCCESS_CONTINUE_ASK");

        // Lock 1234, silent since, keeps its last average above the threshold; only the far lock's
        // advertisement is weighed.
        new StandInLock(5678, "00:11:22:33:44:58").advertise(-90);
        js.quiet();
        assertEquals(0, lock.opened);
    }

    @Test
    public void coreStopStopsTheScan() {
        js.startScan();
        js.module.core_stop();
        js.expect("SUCCESS_CORE_STOP");
        assertEquals(0, shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().size());
    }

    @Test
    public void aRefusalOfTheLockIsTheErrorItsStatusNames() {
        js.startScan();
        lock.advertise(-55);
        lock.accepting = false;

        js.module.unlock_start("1234");
        js.expect("SUCCESS_UNLOCK_START");
        // The lock's error answer [0xFF, 0x4C] is the device result code 0x904C.
        assertEquals("TRFrameworkErrorOpenDeviceCardDataNotAccepted",
                ((Map<?, ?>) js.expect("ERROR_UNLOCK_CALLBACK").get("error")).get("type"));
        assertEquals(0, lock.opened);
    }

    @Test
    public void rssiThresholdTriggerOpensTheLockWhenCloseEnough() {
        js.module.trigger_addMCRSSIThresholdTrigger("-60");
        js.expect("SUCCESS_TRIGGER_ADD_MCRSSITHRESHOLD");
        js.expect("SUCCESS_CONTINUE_ASK");
        js.startScan();

        lock.advertise(-80);
        js.quiet();
        assertEquals(0, lock.opened);
        // The average of -80 and -40 reaches the threshold.
        lock.advertise(-40);
        Map<String, Object> unlocking = js.expect("SUCCESS_UNLOCK_CALLBACK");
        assertEquals(true, unlocking.get("isUnlocking"));
        assertEquals("1234", ((Map<?, ?>) unlocking.get("deviceToUnlock")).get("serial_number"));
        js.expect("SUCCESS_TRIGGER_CALLBACK");
        assertEquals(true, js.expect("SUCCESS_UNLOCK_CALLBACK").get("isUnlockSuccessful"));
        assertEquals(1, lock.opened);
    }
}
