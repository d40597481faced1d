package com.mellarel.app.mysanofi_workplace.Lenel.Components;

import com.zendara.mcframework.MCDevice;
import com.zendara.mcframework.MCFramework;
import com.zendara.mcframework.MCFrameworkError;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.mellarel.app.mysanofi_workplace.JavaBridgeCustoms.CustomsProcess;
import com.mellarel.app.mysanofi_workplace.Lenel.Customs.AnswerCode;
import com.mellarel.app.mysanofi_workplace.Lenel.Customs.ConvertToWritableMap;
import com.orange.LenelCallbackInvoker;
import com.orange.CallbackFactory;
import com.orange.UnlockCallback;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * Callbacks are static and shared by all instances. The outcome of an open request arrives through
 * openDeviceCallback, not through start().
 */
public class Unlock {

    // Bridge properties
    public static CustomsProcess eventProcessor;

    // MCFramework Callbacks
    public static Function3<? super MCDevice, ? super Boolean, ? super MCFrameworkError, Unit> CALLBACK = new UnlockCallback();
    public static final CallbackFactory openDeviceCallback = new CallbackFactory(3);
    public static final LenelCallbackInvoker cancelOpenCallback = new LenelCallbackInvoker(1);

    public Unlock(CustomsProcess eP) {
        // Set unlock process bridge react context and properties
        eventProcessor = eP;
    }

    public void start(MCDevice device) {

        // Object that will be send through callback
        WritableMap params = Arguments.createMap();

        // These defaults are sent in both outcomes. A success event only means the open request
        // was issued.
        params.putBoolean("isUnlockSuccessful", false);
        params.putBoolean("isStoppingUnlock", false);

        try {

            // Try to open the given device
            MCFramework.Companion.sharedFramework().openDevice(device, openDeviceCallback);

            // Return response props
            params.putBoolean("isUnlocking", true);
            // "error" is the boolean false on success but a map on failure, so the receiver must
            // accept both types.
            params.putBoolean("error", false);

            // Send callback event (so, started unlock process)
            eventProcessor.processEvent(AnswerCode.SUCCESS_UNLOCK_START.getCode(), params);

        }
        // If couldn't open the given device
        catch (Exception e) {

            // Set unlock error props
            WritableMap errParams = ConvertToWritableMap.convertExceptionToMap(e, "Unlock.start");
            params.putBoolean("isUnlocking", false);
            params.putMap("error", errParams);

            // Send started unlock error event
            eventProcessor.processEvent(AnswerCode.ERROR_UNLOCK_START.getCode(), params);
        }
    }

    /**
     * The cancellation result arrives through cancelOpenCallback. The success event is sent as
     * soon as the request is issued.
     */
    public void stop(MCDevice device) {

        // Initialize React props to be sent
        WritableMap params = Arguments.createMap();
        params.putBoolean("isUnlocking", false);
        params.putBoolean("isStoppingUnlock", true);
        params.putBoolean("isUnlockSuccessful", false);
        params.putBoolean("error", false);

        // Try to stop the unlock process
        try {

            // Cancel open operation
            MCFramework.Companion.sharedFramework().cancelOpenRequest(device, cancelOpenCallback);

            // Send event
            eventProcessor.processEvent(AnswerCode.SUCCESS_UNLOCK_STOP.getCode(), params);

        } catch(Exception e) {

            // Set unlock error
            params.putMap("error", ConvertToWritableMap.convertExceptionToMap(e, "unlock.stop"));

            // Reject Unlock with err params
            eventProcessor.processEvent(AnswerCode.ERROR_UNLOCK_STOP.getCode(), params);
        }
    }
}
