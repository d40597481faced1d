package com.mellarel.app.mysanofi_workplace.Lenel.Components;

import com.zendara.mcframework.MCDevice;
import com.zendara.mcframework.MCFramework;
import com.zendara.mcframework.MCFrameworkError;
import com.zendara.mcframework.triggers.MCTrigger;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.mellarel.app.mysanofi_workplace.JavaBridgeCustoms.CustomsProcess;
import com.mellarel.app.mysanofi_workplace.Lenel.Customs.AnswerCode;
import com.mellarel.app.mysanofi_workplace.Lenel.Customs.ConvertToWritableMap;
import com.orange.CallbackFactory;
import com.orange.ScanCallbackFactory;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The device list and callbacks are static, so all Scan instances share them. This class never
 * adds devices to the list.
 */
public class Scan {

    // Access the current found devices using its serial number.
    public static final ArrayList<MCDevice> foundDevices = new ArrayList<MCDevice>();
    /**
     * Overwritten by every constructor call, so the last Scan built receives all scan events.
     */
    public static CustomsProcess eventProcessor;

    // MCFramework Callbacks
    public static Function1<? super ArrayList<MCDevice>, Unit> CALLBACK = new CallbackFactory(1);
    public static Function1<? super MCFrameworkError, Unit> ERROR_CALLBACK = new CallbackFactory(2);
    public static final ScanCallbackFactory scanResultCallback = new ScanCallbackFactory(0);
    public static final ScanCallbackFactory stopScanCallback = new ScanCallbackFactory(1);

    public Scan(CustomsProcess eP) {
        eventProcessor = eP;
    }

    /**
     * Searches linearly and returns the first device whose serial number matches. Returns null
     * when nothing matches or the list is empty. A device with a null serial number throws.
     */
    public MCDevice getFoundDevice(String serial) {
        for (MCDevice device : foundDevices) {
            if (device.getSerialNumber().equals(serial))
                return device;
        }
        return null;
    }

    /**
     * Sends devices_found as false rather than an empty array, and leaves foundDevices unchanged.
     */
    public void resetFoundDevice() {
        // Initialize React props to be sent
        WritableMap params = Arguments.createMap();
        params.putBoolean("devices_found", false);

        // Send event
        eventProcessor.processEvent(AnswerCode.SUCCESS_SCAN_CHECK.getCode(), params);
    }

    /**
     * When no devices are found, an empty array is sent.
     */
    public void sendFoundDevices() {
        // Initialize React props to be sent
        WritableMap params = Arguments.createMap();
        WritableArray devicesProp = Arguments.createArray();

        // Puts all the found ECROs.
        for (int i = 0; i < foundDevices.size(); i++) {

            WritableMap deviceProp = ConvertToWritableMap.convertMCDeviceToMap(foundDevices.get(i));
            devicesProp.pushMap(deviceProp);
        }

        // Set devices found props
        params.putArray("devices_found",devicesProp);

        // Send event
        eventProcessor.processEvent(AnswerCode.SUCCESS_SCAN_CHECK.getCode(), params);
    }

    /**
     * No event is sent on success; scan results arrive through scanResultCallback. The list is
     * passed exactly as given.
     */
    public void start(ArrayList<MCTrigger> triggers) {

        // Initialize React props to be sent
        WritableMap params = Arguments.createMap();

        // Try to start scanning devices
        try {

            // Scan with the given ArrayList of triggers
            MCFramework.Companion.sharedFramework().scanWithTriggers(triggers, scanResultCallback);

        }
        // If couldn't start scanning
        catch (Exception e) {

            // Set scan process error props
            params.putMap("error", ConvertToWritableMap.convertExceptionToMap(e, "scan.start"));

            // Reject scan start with params
            eventProcessor.processEvent(AnswerCode.ERROR_SCAN_START.getCode(), params);
        }
    }

    /**
     * The success event is sent as soon as the stop request is issued, not when stopScanCallback
     * fires.
     */
    public void stop() {

        // Initialize React props to be sent
        WritableMap params = Arguments.createMap();
        params.putBoolean("isScanning", false);

        // Try to stop scanning devices
        try {

            // Stop scan process
            MCFramework.Companion.sharedFramework().stopScanningForDevices(stopScanCallback);

            // Send event
            eventProcessor.processEvent(AnswerCode.SUCCESS_SCAN_STOP.getCode(), params);
        }
        // If couldn't stop scanning
        catch(Exception e) {

            // Set scan stop error
            params.putMap("error", ConvertToWritableMap.convertExceptionToMap(e, "scan.stop"));

            // Reject scan stop with err params
            eventProcessor.processEvent(AnswerCode.ERROR_SCAN_STOP.getCode(), params);
        }
    }
}
