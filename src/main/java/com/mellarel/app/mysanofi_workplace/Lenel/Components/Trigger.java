/*
 * Keeps the proximity triggers used for device scanning in step between a local list and the
 * shared MCFramework instance. Each of the four types (motion, phone shake, RSSI threshold,
 * stationary) has one field holding its current trigger. The public add, remove and update
 * wrappers call the generic addTrigger, removeTrigger and updateTrigger, then report to React
 * through the static eventProcessor with a success code and params, or an error code alone.
 * Because addTrigger first calls removeTrigger, each type has at most one trigger in
 * activeTriggers at a time. Adds and removes go through MCFramework.Companion.sharedFramework(),
 * so they need that instance to exist already.
 */
package com.mellarel.app.mysanofi_workplace.Lenel.Components;

import android.app.Activity;

import com.zendara.mcframework.MCDevice;
import com.zendara.mcframework.MCFramework;
import com.zendara.mcframework.triggers.MCComplexTrigger;
import com.zendara.mcframework.triggers.MCMotionProvider;
import com.zendara.mcframework.triggers.MCMotionTrigger;
import com.zendara.mcframework.triggers.MCPhoneShakeProvider;
import com.zendara.mcframework.triggers.MCPhoneShakeTrigger;
import com.zendara.mcframework.triggers.MCRSSIThresholdTrigger;
import com.zendara.mcframework.triggers.MCStationaryTrigger;
import com.zendara.mcframework.triggers.MCTrigger;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.mellarel.app.mysanofi_workplace.JavaBridgeCustoms.CustomsProcess;
import com.mellarel.app.mysanofi_workplace.Lenel.Customs.AnswerCode;
import com.orange.LenelCallbackInvoker;
import com.orange.ComplexTriggerFactory;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class Trigger {

    // Keep reference for each component trigger to remove/update purposes.
    public MCComplexTrigger motionTrigger;
    public MCComplexTrigger phoneShakeTrigger;
    /**
     * Unlike the other three fields, this holds a bare MCRSSIThresholdTrigger, because the
     * RSSI-only type registers the threshold trigger without wrapping it.
     */
    public MCRSSIThresholdTrigger rssiThresholdTrigger;
    public MCComplexTrigger stationaryTrigger;

    // List with scan filters that should be added or removed
    public final ArrayList<MCTrigger> activeTriggers;
    /**
     * Supplies the current Activity for the motion and stationary triggers; the phone-shake
     * provider takes this context itself.
     */
    public final ReactApplicationContext reactContext;

    // Bridge properties
    public static CustomsProcess eventProcessor;

    // MCFramework Callbacks
    public static Function2<? super MCDevice, ? super MCTrigger, Unit> CALLBACK = new LenelCallbackInvoker(0);

    /**
     * eventProcessor is static, so building another Trigger replaces the processor used by every
     * Trigger instance.
     */
    public Trigger(ReactApplicationContext rC, CustomsProcess eP) {

        // Set react internal context and properties
        eventProcessor = eP;
        this.reactContext = rC;

        // Created once and never reassigned, so the list handed out by getScanTriggers stays the
        // same object for this instance's whole life.
        this.activeTriggers = new ArrayList<MCTrigger>();
    }

    /**
     * On success the params echo the threshold given; for example, RSSI -70 is sent as
     * motionRSSIThreshold_value -70 with isMotionActive true. The error code is sent with no
     * params.
     */
    public void addMCMotionTrigger(int RSSI) {
        if (addTrigger("MCMotion", RSSI)) {
            WritableMap params = Arguments.createMap();
            params.putBoolean("isMotionActive", true);
            params.putInt("motionRSSIThreshold_value", RSSI);
            eventProcessor.processCallback(AnswerCode.SUCCESS_TRIGGER_ADD_MCMOTION.getCode(), params);
        }
        else
            eventProcessor.processCallback(AnswerCode.ERROR_TRIGGER_ADD_MCMOTION.getCode());
    }

    /**
     * Same pattern as the motion wrapper, with phone-shake keys and codes.
     */
    public void addMCPhoneShakeTrigger(int RSSI) {
        if (addTrigger("MCPhoneShake", RSSI)) {
            WritableMap params = Arguments.createMap();
            params.putBoolean("isPhoneShakeActive", true);
            params.putInt("phoneShakeRSSIThreshold_value", RSSI);
            eventProcessor.processCallback(AnswerCode.SUCCESS_TRIGGER_ADD_MCPHONESHAKE.getCode(), params);
        }
        else
            eventProcessor.processCallback(AnswerCode.ERROR_TRIGGER_ADD_MCPHONESHAKE.getCode());
    }

    /**
     * Same pattern, but the registered trigger is the bare RSSI threshold trigger.
     */
    public void addMCRSSIThresholdTrigger(int RSSI) {
        if (addTrigger("MCRSSIThreshold", RSSI)) {
            WritableMap params = Arguments.createMap();
            params.putBoolean("isRSSIThresholdActive", true);
            params.putInt("RSSIThreshold_value", RSSI);
            eventProcessor.processCallback(AnswerCode.SUCCESS_TRIGGER_ADD_MCRSSITHRESHOLD.getCode(), params);
        }
        else
            eventProcessor.processCallback(AnswerCode.ERROR_TRIGGER_ADD_MCRSSITHRESHOLD.getCode());
    }

    /**
     * Same pattern, with stationary keys and codes.
     */
    public void addMCStationaryTrigger(int RSSI) {
        if (addTrigger("MCStationary", RSSI)) {
            WritableMap params = Arguments.createMap();
            params.putBoolean("isStationaryActive", true);
            params.putInt("stationaryRSSIThreshold_value", RSSI);
            eventProcessor.processCallback(AnswerCode.SUCCESS_TRIGGER_ADD_MCSTATIONARY.getCode(), params);
        }
        else
            eventProcessor.processCallback(AnswerCode.ERROR_TRIGGER_ADD_MCSTATIONARY.getCode());
    }

    /**
     * Every type starts from an RSSI threshold trigger. Motion, phone shake and stationary combine
     * it with a second trigger inside a complex trigger. Returns false only for an unknown type,
     * before anything is registered. Adding the same type again first removes the earlier trigger
     * of that type from activeTriggers and MCFramework.
     */
    public Boolean addTrigger(String triggerType, int RSSI) {

        // Removing first drops the previous trigger of this type from the list and the framework.
        // Without this, re-adding would overwrite the field and lose the only reference needed to
        // remove the old trigger later.
        removeTrigger(triggerType);

        // RSSI threshold is added by default.
        MCRSSIThresholdTrigger rssiTrigger = new MCRSSIThresholdTrigger(RSSI);
        // Starts as the bare threshold trigger. Only the RSSI-only case leaves it like this; the
        // other cases replace it with a complex trigger.
        MCTrigger trigger = rssiTrigger;

        // Verify if it is necessary to add onther trigger
        switch (triggerType) {

            case "MCMotion":

                // The motion provider is built from the current Activity of the React context.
                MCMotionProvider provider = new MCMotionProvider(this.reactContext.getCurrentActivity(), 5);
                MCMotionTrigger motionTrigger = MCMotionTrigger.Companion.createWith(provider);
                // The complex trigger, not the inner RSSI trigger, is stored and registered, so a
                // later removeTrigger("MCMotion") removes the combined trigger as one unit.
                this.motionTrigger = new MCComplexTrigger(new ComplexTriggerFactory(rssiTrigger, motionTrigger));
                trigger = this.motionTrigger;
                break;

            case "MCRSSIThreshold":
                // Storing the trigger in its field is what lets removeTrigger("MCRSSIThreshold")
                // find it later.
                this.rssiThresholdTrigger = rssiTrigger;
                break;

            case "MCPhoneShake":

                // Unlike motion and stationary, this provider is given the React context directly
                // rather than its current Activity.
                MCPhoneShakeProvider phoneShakeProvider = new MCPhoneShakeProvider(this.reactContext);
                MCPhoneShakeTrigger phoneShakeTrigger = MCPhoneShakeTrigger.Companion.createWith(phoneShakeProvider);
                this.phoneShakeTrigger = new MCComplexTrigger(new ComplexTriggerFactory(rssiTrigger, phoneShakeTrigger));
                trigger = this.phoneShakeTrigger;
                break;

            case "MCStationary":

                Activity currentActivity = this.reactContext.getCurrentActivity();
                // The stationary trigger is created straight from the current Activity, with no
                // separate provider object.
                MCStationaryTrigger stationaryTrigger = MCStationaryTrigger.Companion.createWith(currentActivity);
                this.stationaryTrigger = new MCComplexTrigger(new ComplexTriggerFactory(rssiTrigger, stationaryTrigger));
                trigger = this.stationaryTrigger;
                break;

            default:
                // Returns before the list or the framework is touched. The removeTrigger call
                // above has already returned false for this same unknown type, so nothing changes.
                return false;
        }

        // Add trigger to active triggers.
        this.activeTriggers.add(trigger);

        // Add trigger to MCFramework scan
        MCFramework.Companion.sharedFramework().addTrigger(trigger);

        // The trigger has been added to activeTriggers before the framework call. If that call
        // throws, the exception propagates, while the list and the type's field still hold the new
        // trigger.
        return true;
    }

    // Triggers to be used by the scan process.
    public ArrayList<MCTrigger> getScanTriggers() {
        // Returns the live list rather than a copy, so later adds and removes show through any
        // reference a caller keeps.
        return this.activeTriggers;
    }

    /**
     * Fails when no motion trigger is active. For example, calling this twice in a row succeeds
     * once, then sends the error code, because the first call clears the field.
     */
    public void removeMCMotionTrigger() {
        if (removeTrigger("MCMotion")) {
            WritableMap params = Arguments.createMap();
            params.putBoolean("isMotionActive", false);
            eventProcessor.processCallback(AnswerCode.SUCCESS_TRIGGER_REMOVE_MCMOTION.getCode(), params);
        }
        else
            eventProcessor.processCallback(AnswerCode.ERROR_TRIGGER_REMOVE_MCMOTION.getCode());
    }

    public void removeMCPhoneShakeTrigger() {
        if (removeTrigger("MCPhoneShake")) {
            WritableMap params = Arguments.createMap();
            params.putBoolean("isPhoneShakeActive", false);
            eventProcessor.processCallback(AnswerCode.SUCCESS_TRIGGER_REMOVE_MCPHONESHAKE.getCode(), params);
        }
        else
            eventProcessor.processCallback(AnswerCode.ERROR_TRIGGER_REMOVE_MCPHONESHAKE.getCode());
    }

    public void removeMCRSSIThresholdTrigger() {
        if (removeTrigger("MCRSSIThreshold")) {
            WritableMap params = Arguments.createMap();
            params.putBoolean("isRSSIThresholdActive", false);
            eventProcessor.processCallback(AnswerCode.SUCCESS_TRIGGER_REMOVE_MCRSSITHRESHOLD.getCode(), params);
        }
        else
            eventProcessor.processCallback(AnswerCode.ERROR_TRIGGER_REMOVE_MCRSSITHRESHOLD.getCode());
    }

    public void removeMCStationaryTrigger() {
        if (removeTrigger("MCStationary")) {
            WritableMap params = Arguments.createMap();
            params.putBoolean("isStationaryActive", false);
            eventProcessor.processCallback(AnswerCode.SUCCESS_TRIGGER_REMOVE_MCSTATIONARY.getCode(), params);
        }
        else
            eventProcessor.processCallback(AnswerCode.ERROR_TRIGGER_REMOVE_MCSTATIONARY.getCode());
    }

    /**
     * Uses the type's field as the only record of which trigger to remove; activeTriggers is
     * searched for that exact object.
     */
    public Boolean removeTrigger(String triggerType) {

        // An unknown type leaves this null, so the method returns false with no side effects.
        MCTrigger trigger = null;

        // Get defined trigger to be substituted
        switch (triggerType) {

            case "MCMotion":
                trigger = this.motionTrigger;
                // The field is cleared as soon as it is read, so the type counts as inactive even
                // before the list and the framework are updated.
                this.motionTrigger = null;
                break;

            case "MCStationary":
                trigger = this.stationaryTrigger;
                this.stationaryTrigger = null;
                break;

            case "MCRSSIThreshold":
                trigger = this.rssiThresholdTrigger;
                this.rssiThresholdTrigger = null;
                break;

            case "MCPhoneShake":
                trigger = this.phoneShakeTrigger;
                this.phoneShakeTrigger = null;
                break;

            default:
                break;
        }

        // If trigger doesnt exist, return with error.
        if (trigger == null)
            return false;

        // Remove trigger to active triggers list
        this.activeTriggers.remove(trigger);

        // Remove trigger from MCFramework scanning
        MCFramework.Companion.sharedFramework().removeTrigger(trigger);

        // True means a trigger of this type existed and was passed to both the list removal and
        // the framework removal.
        return true;
    }

    /**
     * The params carry only the new threshold, with no active flag, because the type stays active
     * after a successful update.
     */
    public void updateMCMotionTrigger(int newRSSI) {
        if (updateTrigger("MCMotion", newRSSI)) {
            WritableMap params = Arguments.createMap();
            params.putInt("motionRSSIThreshold_value", newRSSI);
            eventProcessor.processCallback(AnswerCode.SUCCESS_TRIGGER_UPDATE_MCMOTION.getCode(), params);
        }
        else
            eventProcessor.processCallback(AnswerCode.ERROR_TRIGGER_UPDATE_MCMOTION.getCode());
    }

    public void updateMCPhoneShakeTrigger(int newRSSI) {
        if (updateTrigger("MCPhoneShake", newRSSI)) {
            WritableMap params = Arguments.createMap();
            params.putInt("phoneShakeRSSIThreshold_value", newRSSI);
            eventProcessor.processCallback(AnswerCode.SUCCESS_TRIGGER_UPDATE_MCPHONESHAKE.getCode(), params);
        }
        else
            eventProcessor.processCallback(AnswerCode.ERROR_TRIGGER_UPDATE_MCPHONESHAKE.getCode());
    }

    public void updateMCRSSIThresholdTrigger(int newRSSI) {
        if (updateTrigger("MCRSSIThreshold", newRSSI)) {
            WritableMap params = Arguments.createMap();
            params.putInt("RSSIThreshold_value", newRSSI);
            eventProcessor.processCallback(AnswerCode.SUCCESS_TRIGGER_UPDATE_MCRSSITHRESHOLD.getCode(), params);
        }
        else
            eventProcessor.processCallback(AnswerCode.ERROR_TRIGGER_UPDATE_MCRSSITHRESHOLD.getCode());
    }

    public void updateMCStationaryTrigger(int newRSSI) {
        if (updateTrigger("MCStationary", newRSSI)) {
            WritableMap params = Arguments.createMap();
            params.putInt("stationaryRSSIThreshold_value", newRSSI);
            eventProcessor.processCallback(AnswerCode.SUCCESS_TRIGGER_UPDATE_MCSTATIONARY.getCode(), params);
        }
        else
            eventProcessor.processCallback(AnswerCode.ERROR_TRIGGER_UPDATE_MCSTATIONARY.getCode());
    }

    /**
     * The add is attempted only when the remove succeeds. Updating a type that is not active
     * therefore registers nothing and returns false.
     */
    public Boolean updateTrigger(String triggerType, int newRSSI) {

        // Remove currentRSSI trigger
        Boolean removeSucceded = removeTrigger(triggerType);
        // Stops here so that updating an inactive type does not silently add one.
        if (!removeSucceded)
            return false;

        // Create new RSSI trigger
        Boolean addSucceded = addTrigger(triggerType, newRSSI);

        // removeSucceded is always true at this point, so the result depends only on whether the
        // add succeeded.
        if (addSucceded && removeSucceded) {
            return true;
        }

        return false;
    }
}
