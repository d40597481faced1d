package com.mellarel.app.mysanofi_workplace.Lenel.Components;

import com.zendara.mcframework.MCFramework;
import com.zendara.mcframework.MCFrameworkError;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.mellarel.app.mysanofi_workplace.JavaBridgeCustoms.CustomsProcess;
import com.mellarel.app.mysanofi_workplace.Lenel.Customs.AnswerCode;
import com.mellarel.app.mysanofi_workplace.Lenel.Customs.ConvertToWritableMap;
import com.orange.AuthenticateCallback;
import com.orange.CallbackFactory;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Bridges MCFramework authorization to React events through the static event processor shared with
 * the other components.
 */
public class Authenticate  {

    // MCFramework Callbacks
    public static CustomsProcess eventProcessor;
    public final AuthenticateCallback authorizeCallback = new AuthenticateCallback();
    /**
     * Shared by every instance. The deauthorize result arrives through this callback, not through
     * stop().
     */
    public static Function1<? super MCFrameworkError, Unit> STOP_CALLBACK = new CallbackFactory(0);

    /**
     * Overwrites the static processor, so the most recently constructed instance decides where
     * events from all instances go.
     */
    public Authenticate(CustomsProcess eP) {
        // Set react internal context and properties
        eventProcessor = eP;
    }

    /**
     * The start event is sent before authorize is called, so if authorize throws, React sees a
     * start event and then an error event. The actual result of authorize arrives later through
     * authorizeCallback.
     */
    public void start(String apiKey) {

        // Initialize React props to be sent
        WritableMap params = Arguments.createMap();
        params.putBoolean("isAuthenticating", true);

        // Try to request MCFramework Authentication
        try {

            eventProcessor.processEvent(AnswerCode.SUCCESS_AUTHENTICATE_START.getCode());

            // Create MCFramework authentication request
            MCFramework.Companion.sharedFramework().authorize(apiKey, authorizeCallback);

        }
        // If Authentication Request fails
        catch (Exception e) {

            // Set authentication error
            params.putMap("error", ConvertToWritableMap.convertExceptionToMap(e, "authenticate.start"));

            // Reject Authentication with err params
            eventProcessor.processEvent(AnswerCode.ERROR_AUTHENTICATE_START.getCode(), params);
        }
    }

    /**
     * The success event is sent before deauthorize is called, so it only means the request is
     * about to be issued. If the call throws, both the success and the error events are sent.
     */
    public void stop() {

        // Initialize React props to be sent
        WritableMap params = Arguments.createMap();
        params.putBoolean("isLoggingOut", true);

        // Try to Finish the authentication process
        try {

            eventProcessor.processEvent(AnswerCode.SUCCESS_AUTHENTICATE_STOP.getCode(), params);

            // Request deauthorization and set MCFramework deauthroization callback
            MCFramework.Companion.sharedFramework().deauthorize(STOP_CALLBACK);
        }
        // If stop authentication process fails
        catch (Exception e) {

            // Set logout error
            params.putMap("error", ConvertToWritableMap.convertExceptionToMap(e, "authenticate.stop"));

            // Reject Authentication with err params
            eventProcessor.processEvent(AnswerCode.ERROR_AUTHENTICATE_STOP.getCode(), params);
        }
    }
}
