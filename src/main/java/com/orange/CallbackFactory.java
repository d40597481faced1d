package com.orange;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.mellarel.app.mysanofi_workplace.Lenel.Components.Authenticate;
import com.mellarel.app.mysanofi_workplace.Lenel.Components.Scan;
import com.mellarel.app.mysanofi_workplace.Lenel.Components.Unlock;
import com.mellarel.app.mysanofi_workplace.Lenel.Components.Update;
import com.mellarel.app.mysanofi_workplace.Lenel.Customs.AnswerCode;
import com.mellarel.app.mysanofi_workplace.Lenel.Customs.ConvertToWritableMap;
import com.zendara.mcframework.MCDevice;
import com.zendara.mcframework.MCFrameworkError;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

/**
 * The framework callbacks that the Lenel components hand over, by kind: 0 the deauthorization
 * result, 1 the devices the scan has found (they replace Scan's list), 2 a scan error, 3 the result
 * of an open request, 4 the result of an update. A null error means success.
 */
public final class CallbackFactory implements Function1 {
    public final int kind;

    public CallbackFactory(int kind) {
        this.kind = kind;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object invoke(Object arg) {
        switch (kind) {
            case 0: {
                MCFrameworkError error = (MCFrameworkError) arg;
                WritableMap params = Arguments.createMap();
                params.putBoolean("needsAuthentication", error == null);
                if (error == null) {
                    Authenticate.eventProcessor.processCallback(AnswerCode.SUCCESS_AUTHENTICATE_CHECK.getCode(), params);
                } else {
                    params.putMap("error", ConvertToWritableMap.convertMCFrameworkErrorToMap(error, "authenticate.STOP_CALLBACK"));
                    Authenticate.eventProcessor.processCallback(AnswerCode.ERROR_AUTHENTICATE_CHECK.getCode(), params);
                }
                return null;
            }
            case 1:
                synchronized (Scan.foundDevices) {
                    Scan.foundDevices.clear();
                    Scan.foundDevices.addAll((ArrayList<MCDevice>) arg);
                }
                return null;
            case 2: {
                WritableMap params = Arguments.createMap();
                params.putMap("error", ConvertToWritableMap.convertMCFrameworkErrorToMap((MCFrameworkError) arg, "scan.ERROR_CALLBACK"));
                Scan.eventProcessor.processCallback(AnswerCode.ERROR_SCAN_CALLBACK.getCode(), params);
                return null;
            }
            case 3:
                UnlockCallback.report(null, (MCFrameworkError) arg, "unlock.openDeviceCallback");
                return null;
            default: {
                MCFrameworkError error = (MCFrameworkError) arg;
                WritableMap params = Arguments.createMap();
                params.putBoolean("hasUpdated", error == null);
                if (error == null) {
                    Update.customsProcess.processCallback(AnswerCode.SUCCESS_UPDATE_CALLBACK.getCode(), params);
                } else {
                    params.putMap("error", ConvertToWritableMap.convertMCFrameworkErrorToMap(error, "update.CALLBACK"));
                    Update.customsProcess.processCallback(AnswerCode.ERROR_UPDATE_CALLBACK.getCode(), params);
                }
                return null;
            }
        }
    }
}
