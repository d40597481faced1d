package com.orange;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.mellarel.app.mysanofi_workplace.Lenel.Components.Unlock;
import com.mellarel.app.mysanofi_workplace.Lenel.Customs.AnswerCode;
import com.mellarel.app.mysanofi_workplace.Lenel.Customs.ConvertToWritableMap;
import com.zendara.mcframework.MCDevice;
import com.zendara.mcframework.MCFrameworkError;

import kotlin.jvm.functions.Function3;

/**
 * The framework's unlock callback (device, opened, error): reports the end of an unlock to JS.
 */
public final class UnlockCallback implements Function3 {
    @Override
    public Object invoke(Object device, Object opened, Object error) {
        report((MCDevice) device, (MCFrameworkError) error, "unlock.CALLBACK");
        return null;
    }

    /** SUCCESS_UNLOCK_CALLBACK when there is no error, else ERROR_UNLOCK_CALLBACK with it. */
    static void report(MCDevice device, MCFrameworkError error, String location) {
        WritableMap params = Arguments.createMap();
        params.putBoolean("isUnlocking", false);
        params.putBoolean("isStoppingUnlock", false);
        params.putBoolean("isUnlockSuccessful", error == null);
        if (device != null) {
            params.putString("serial_number", device.getSerialNumber());
        }
        if (error == null) {
            params.putBoolean("error", false);
            Unlock.eventProcessor.processCallback(AnswerCode.SUCCESS_UNLOCK_CALLBACK.getCode(), params);
        } else {
            params.putMap("error", ConvertToWritableMap.convertMCFrameworkErrorToMap(error, location));
            Unlock.eventProcessor.processCallback(AnswerCode.ERROR_UNLOCK_CALLBACK.getCode(), params);
        }
    }
}
