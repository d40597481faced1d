package com.mellarel.app.mysanofi_workplace.Lenel.Components;

import android.app.Activity;

import com.zendara.mcframework.MCFramework;
import com.zendara.mcframework.MCFrameworkError;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.mellarel.app.mysanofi_workplace.JavaBridgeCustoms.CustomsProcess;
import com.mellarel.app.mysanofi_workplace.Lenel.Customs.AnswerCode;
import com.mellarel.app.mysanofi_workplace.Lenel.Customs.ConvertToWritableMap;

/**
 * Builds every bridge component with one event processor and gives the React context to
 * MCFramework as its application context.
 */
public class Core extends Activity {

    // Bridge Components
    public static CustomsProcess eventProcessor;
    public final Update updateComponent;
    public final Scan scanComponent;
    public final Trigger triggerComponent;
    public final Unlock unlockComponent;
    public final Authenticate authenticateComponent;

    /**
     * Each component stores eP in its own static field, so constructing another Core redirects the
     * events of every component.
     */
    public Core(ReactApplicationContext Context, CustomsProcess eP) {

        // Set react internal context and properties
        eventProcessor = eP;

        // Bridge Components
        scanComponent = new Scan(eventProcessor);
        unlockComponent = new Unlock(eventProcessor);
        triggerComponent = new Trigger(Context, eventProcessor);
        authenticateComponent = new Authenticate(eventProcessor);
        updateComponent = new Update(eventProcessor);

        // Set react internal context as mcframework context
        MCFramework.Companion.setApplicationContext(Context);
    }


    // Public core(core) commands
    public void core_isAuthenticated() {
        // Initialize React props to be sent
        WritableMap params = Arguments.createMap();

        // Set bridge authentication state props
        params.putBoolean("needsAuthentication",MCFramework.Companion.sharedFramework().needsAuthorization());

        // If it is authenticated, pass it through bridge
        eventProcessor.processEvent(AnswerCode.SUCCESS_CORE_AUTHENTICATE_CHECK.getCode(), params);
    }

    /*
    * Auxiliar function that checks if MCFramework is already updated (have a valid db json)
    * and passes the result to react.
    * */
    public void core_isUpdated() {

        // Initialize React props to be sent
        WritableMap params = Arguments.createMap();

        // Check if it needs update.
        params.putBoolean("needsUpdate",!MCFramework.Companion.sharedFramework().isUpdated());

        // updateParams stays empty, because "hasUpdated" is put into params instead.
        WritableMap updateParams = Arguments.createMap();

        // Put boolean arguments
        params.putBoolean("hasUpdated", false);

        // The update callback receives an empty map, the update check receives the check result.
        eventProcessor.processEvent(AnswerCode.SUCCESS_UPDATE_CALLBACK.getCode(), updateParams);
        // The empty update callback event is always sent first, followed by the check result.
        eventProcessor.processEvent(AnswerCode.SUCCESS_CORE_UPDATE_CHECK.getCode(), params);
    }

    /**
     * Versions are added before initialization, so both the success and the error payloads carry
     * them unless a version call itself throws.
     */
    public void core_start() {

        // Object that will be send through callback
        WritableMap params = Arguments.createMap();

        try {

            // Initialize MCFramework Static variables
            MCFramework.Companion companion = MCFramework.Companion;
            params.putString("TRF_version", companion.trFrameworkVersionString());
            params.putString("MCF_version", companion.frameworkVersionString());

            // Verify if MCFramework has been already initialized
            if (companion.sharedFramework() == null || !companion.sharedFramework().initializationCompleted()){

                // Initialize MCFramework
                MCFrameworkError error = companion.initializeFramework(Update.CALLBACK, Scan.CALLBACK, Trigger.CALLBACK, Unlock.CALLBACK, Scan.ERROR_CALLBACK);

                // If couldn't initialize MCFramework, send error and return
                if (error != null) {
                    // The MCFrameworkError details are not forwarded. Only isInitialized false and
                    // the versions are sent.
                    params.putBoolean("isInitialized", false);
                    eventProcessor.processEvent(AnswerCode.ERROR_CORE_START.getCode(), params);
                    return;
                }
            }

            // If it has been successfully initialized, set the state props
            params.putBoolean("needsAuthentication",companion.sharedFramework().needsAuthorization());
            // needsUpdate is the inverse of isUpdated().
            params.putBoolean("needsUpdate",!companion.sharedFramework().isUpdated());
            params.putBoolean("isInitialized", true);

            // Return successful props
            eventProcessor.processEvent(AnswerCode.SUCCESS_CORE_START.getCode(), params);
        }
        catch (Exception e) {
            // Unlike the other error paths, this one sends a plain message string under this key.
            // getMessage() may return null.
            params.putString("error - Exception [initialize]", e.getMessage());
            params.putBoolean("isInitialized", false);
            eventProcessor.processEvent(AnswerCode.ERROR_CORE_START.getCode(), params);
        }
    }

    public void core_stop() {

        // Object that will be send through callback
        WritableMap params = Arguments.createMap();
        // isInitialized is false for both the success and the error outcome.
        params.putBoolean("isInitialized", false);

        // Uninstall MCF
        MCFrameworkError error = MCFramework.Companion.uninstallFramework();

        if (error != null) {
            // Set uninstall error
            params.putMap("error", ConvertToWritableMap.convertMCFrameworkErrorToMap(error, "core.stop"));

            // Reject with err params
            eventProcessor.processEvent(AnswerCode.ERROR_CORE_STOP.getCode(), params);
        }
        else
            eventProcessor.processEvent(AnswerCode.SUCCESS_CORE_STOP.getCode(), params);
    }

    // Bridge components getters
    public Scan scan() { return scanComponent; }
    public Trigger trigger() { return triggerComponent; }
    public Unlock unlock() { return unlockComponent; }
    public Authenticate authenticate() { return authenticateComponent; }
    public Update update() { return updateComponent; }
}
