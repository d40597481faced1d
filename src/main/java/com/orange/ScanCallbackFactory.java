package com.orange;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.mellarel.app.mysanofi_workplace.Lenel.Components.Scan;
import com.mellarel.app.mysanofi_workplace.Lenel.Customs.AnswerCode;
import com.mellarel.app.mysanofi_workplace.Lenel.Customs.ConvertToWritableMap;
import com.zendara.mcframework.MCFrameworkError;

import kotlin.jvm.functions.Function1;

/**
 * The result of starting (kind 0) or stopping (kind 1) a scan; a null error means success.
 * Starting reports SUCCESS_SCAN_START or ERROR_SCAN_START; stopping reports only an error, since
 * Scan.stop already sent its success.
 */
public final class ScanCallbackFactory implements Function1 {
    public final int kind;

    public ScanCallbackFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object arg) {
        MCFrameworkError error = (MCFrameworkError) arg;
        WritableMap params = Arguments.createMap();
        params.putBoolean("isScanning", kind == 0 && error == null);
        if (error != null) {
            params.putMap("error", ConvertToWritableMap.convertMCFrameworkErrorToMap(error, kind == 0 ? "scan.start" : "scan.stop"));
            Scan.eventProcessor.processEvent((kind == 0 ? AnswerCode.ERROR_SCAN_START : AnswerCode.ERROR_SCAN_STOP).getCode(), params);
        } else if (kind == 0) {
            Scan.eventProcessor.processEvent(AnswerCode.SUCCESS_SCAN_START.getCode(), params);
        }
        return null;
    }
}
