package com.mellarel.app.mysanofi_workplace.Lenel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.zendara.mcframework.MCFramework;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LenelModuleTest {
    private final LenelJs js = new LenelJs();

    @After
    public void stopCore() {
        MCFramework.uninstallFramework();
    }

    @Test
    public void coreStartsAndStops() {
        js.module.core_start();
        Map<String, Object> started = js.expect("SUCCESS_CORE_START");
        assertEquals(true, started.get("isInitialized"));
        assertEquals(true, started.get("needsAuthentication"));
        assertEquals(true, started.get("needsUpdate"));
        assertEquals(MCFramework.trFrameworkVersionString(), started.get("TRF_version"));
        assertEquals(MCFramework.frameworkVersionString(), started.get("MCF_version"));
        js.expect("SUCCESS_CONTINUE_ASK");

        js.module.core_isAuthenticated();
        assertEquals(true, js.expect("SUCCESS_CORE_AUTHENTICATE_CHECK").get("needsAuthentication"));
        js.expect("SUCCESS_CONTINUE_ASK");
        js.module.core_isUpdated();
        js.expect("SUCCESS_UPDATE_CALLBACK");
        Map<String, Object> updated = js.expect("SUCCESS_CORE_UPDATE_CHECK");
        assertEquals(true, updated.get("needsUpdate"));
        assertEquals(false, updated.get("hasUpdated"));
        js.expect("SUCCESS_CONTINUE_ASK");

        js.module.core_stop();
        assertEquals(false, js.expect("SUCCESS_CORE_STOP").get("isInitialized"));
        js.expect("SUCCESS_CONTINUE_ASK");
        js.module.core_stop();
        assertEquals("TRFrameworkErrorApiNotInitialized",
                ((Map<?, ?>) js.expect("ERROR_CORE_STOP").get("error")).get("type"));
    }

    @Test
    public void rssiThresholdTriggerIsAddedUpdatedAndRemoved() {
        js.startCore();

        js.module.trigger_addMCRSSIThresholdTrigger("-70");
        assertEquals(-70, js.expect("SUCCESS_TRIGGER_ADD_MCRSSITHRESHOLD").get("RSSIThreshold_value"));
        js.expect("SUCCESS_CONTINUE_ASK");
        js.module.trigger_updateMCRSSIThresholdTrigger("-60");
        assertEquals(-60, js.expect("SUCCESS_TRIGGER_UPDATE_MCRSSITHRESHOLD").get("RSSIThreshold_value"));
        js.expect("SUCCESS_CONTINUE_ASK");
        assertEquals(1, LenelModule.getCore(js.module).trigger().getScanTriggers().size());
        js.module.trigger_removeMCRSSIThresholdTrigger();
        assertEquals(false, js.expect("SUCCESS_TRIGGER_REMOVE_MCRSSITHRESHOLD").get("isRSSIThresholdActive"));
        js.expect("SUCCESS_CONTINUE_ASK");
        js.module.trigger_removeMCRSSIThresholdTrigger();
        js.expect("ERROR_TRIGGER_REMOVE_MCRSSITHRESHOLD");
        js.expect("SUCCESS_CONTINUE_ASK");

        // A value that is not a number is refused before any trigger is made.
        assertThrows(NumberFormatException.class, () -> js.module.trigger_addMCRSSIThresholdTrigger("near"));
        assertEquals(0, LenelModule.getCore(js.module).trigger().getScanTriggers().size());
        js.quiet();
    }

    @Test
    public void sensorTriggersAreAddedAndRemoved() {
        js.startCore();

        js.module.trigger_addMCStationaryTrigger("-65");
        assertEquals(true, js.expect("SUCCESS_TRIGGER_ADD_MCSTATIONARY").get("isStationaryActive"));
        js.expect("SUCCESS_CONTINUE_ASK");
        js.module.trigger_addMCPhoneShakeTrigger("-75");
        assertEquals(-75, js.expect("SUCCESS_TRIGGER_ADD_MCPHONESHAKE").get("phoneShakeRSSIThreshold_value"));
        js.expect("SUCCESS_CONTINUE_ASK");
        js.module.trigger_updateMCMotionTrigger("-80");
        // Updating a trigger that was not there adds nothing and reports the failed removal.
        js.expect("ERROR_TRIGGER_UPDATE_MCMOTION");
        js.expect("SUCCESS_CONTINUE_ASK");
        assertEquals(2, LenelModule.getCore(js.module).trigger().getScanTriggers().size());

        js.module.trigger_removeMCStationaryTrigger();
        js.expect("SUCCESS_TRIGGER_REMOVE_MCSTATIONARY");
        js.expect("SUCCESS_CONTINUE_ASK");
        js.module.trigger_removeMCMotionTrigger();
        js.expect("ERROR_TRIGGER_REMOVE_MCMOTION");
        js.expect("SUCCESS_CONTINUE_ASK");
        assertEquals(1, LenelModule.getCore(js.module).trigger().getScanTriggers().size());
    }

    @Test
    public void packetsWaitForTheAcknowledgementOfTheOneBefore() {
        js.module.core_start();
        js.next();  // SUCCESS_CORE_START, not acknowledged yet
        js.module.core_isAuthenticated();
        js.module.core_isAuthenticated();
        // Busy with the start: the check waits, and the second one with the same code is dropped.
        js.quiet();
        js.module.checkCallbackQueue("SUCCESS_CORE_START");
        js.expect("SUCCESS_CORE_AUTHENTICATE_CHECK");
        js.expect("SUCCESS_CONTINUE_ASK");

        // An acknowledgement of another code leaves the head waiting.
        js.module.core_isUpdated();
        js.next();  // SUCCESS_UPDATE_CALLBACK
        js.module.checkCallbackQueue("SUCCESS_CORE_START");
        js.expect("SUCCESS_CONTINUE_ASK");

        // Starting the core clears what waits, so its own event goes out at once.
        js.startCore();
    }
}
