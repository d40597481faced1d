/*
 * Reports the result of an authentication attempt through Authenticate.eventProcessor. A null
 * error sends the success code, and a non-null one sends the error code with a map holding the
 * converted error.
 */
package com.orange;

import com.zendara.mcframework.MCFrameworkError;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.mellarel.app.mysanofi_workplace.Lenel.Components.Authenticate;
import com.mellarel.app.mysanofi_workplace.Lenel.Customs.AnswerCode;
import com.mellarel.app.mysanofi_workplace.Lenel.Customs.ConvertToWritableMap;

import kotlin.jvm.functions.Function1;

public final class AuthenticateCallback implements Function1 {
    @Override
    public final Object invoke(Object p1) {
        MCFrameworkError it = (MCFrameworkError) p1;
        WritableMap params = Arguments.createMap();

        // params, including isAuthenticating false, is only passed along on the error path;
        // success sends the code alone.
        params.putBoolean("isAuthenticating", false);
        if (it == null) {
            Authenticate.eventProcessor.processCallback(AnswerCode.SUCCESS_AUTHENTICATE_CALLBACK.getCode());
        } else {
            // The error is converted into a map tagged "authenticate.CALLBACK" so the receiver can
            // tell where it came from.
            ReadableMap error = ConvertToWritableMap.convertMCFrameworkErrorToMap(
                    it,
                    "authenticate.CALLBACK"
            );
            params.putMap("error", error);
            Authenticate.eventProcessor.processCallback(AnswerCode.ERROR_AUTHENTICATE_CALLBACK.getCode(), params);
        }

        return null;
    }
}
