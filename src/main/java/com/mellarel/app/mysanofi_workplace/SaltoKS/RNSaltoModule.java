/*
 * Exposes a React Native module that initializes the SDK with an installation ID and public API
 * key, hands the public key back to JavaScript through a promise, and passes a mobile key to the
 * SDK for sending. Both bridge methods share one SDK instance field: getPublicKey re-initializes
 * it on each call, while sendDigitalKey reuses it when one exists. Errors from sendDigitalKey
 * reach JavaScript only as "SaltoKSEvents" device events carrying a code and an optional message.
 * The static helpers let objects holding a module reference, such as the callback given this
 * module, emit those events too.
 */
package com.mellarel.app.mysanofi_workplace.SaltoKS;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.elririx.claysdk.api.ClaySDK;
import com.elririx.claysdk.api.IClaySDK;
import com.elririx.claysdk.api.error.ClayException;
import com.orange.EventCode;
import com.orange.KeyCallback;

import org.jetbrains.annotations.NotNull;

public class RNSaltoModule extends ReactContextBaseJavaModule {
    private final ReactApplicationContext context;
    /**
     * Null until the first successful init; if init throws, the field keeps whatever instance it
     * held before.
     */
    private IClaySDK clayInstance;

    private void sendEvent(EventCode code, String message) {
        WritableMap params = Arguments.createMap();
        params.putString("code", code.toString());
        params.putString("message", message);
        emitEvent(params);
    }

    /**
     * Leaves out the "message" key entirely, so JavaScript sees only the code.
     */
    private void sendEvent(EventCode code) {
        WritableMap params = Arguments.createMap();
        params.putString("code", code.toString());
        emitEvent(params);
    }

    public RNSaltoModule(ReactApplicationContext context) {
        super(context);
        this.context = context;
    }

    /**
     * Needed because sendEvent is private, so code outside this class can only emit through these
     * static wrappers.
     */
    public static void sendCodeEvent(RNSaltoModule module, EventCode code) {
        module.sendEvent(code);
    }

    public static void sendMessageEvent(RNSaltoModule module, EventCode code, String message) {
        module.sendEvent(code, message);
    }

    private void emitEvent(WritableMap params) {
        // Every event from this module passes through here, so JavaScript must subscribe to this
        // exact event name.
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("SaltoKSEvents", params);
    }

    @NotNull
    @Override
    public String getName() {
        // JavaScript finds the module under this name in NativeModules, so renaming it breaks the
        // JavaScript side.
        return "RNSaltoModule";
    }

    @ReactMethod
    public void getPublicKey(String installationId, String publicApiKey, final Promise promise) {
        // Only null is rejected; an empty string is passed on to the SDK init.
        if (installationId == null) {
            promise.reject("RNSaltoGenericError", "Empty installation ID");
        } else if (publicApiKey == null) {
            promise.reject("RNSaltoGenericError", "Empty public API key");
        } else {
            try {
                // Re-initializes on every call, so later sendDigitalKey calls use these latest
                // credentials.
                clayInstance = ClaySDK.init(context, publicApiKey, installationId);
                String publicKey = clayInstance.getPublicKey();
                promise.resolve(publicKey);
            } catch (ClayException e) {
                // Only ClayException becomes a rejection with code RNSaltoClayError; other runtime
                // exceptions propagate out of the method.
                promise.reject("RNSaltoClayError", e.getMessage(), e);
            }
        }
    }

    @ReactMethod
    public void sendDigitalKey(String installationId, String publicApiKey, String mobileKey) {
        // Checks run in order, so only the first null argument is reported, as an ERROR event
        // rather than a rejection.
        if (installationId == null) {
            sendEvent(EventCode.ERROR, "Empty installation ID");
        } else if (publicApiKey == null) {
            sendEvent(EventCode.ERROR, "Empty public API key");
        } else if (mobileKey == null) {
            sendEvent(EventCode.ERROR, "Empty mobile key");
        } else {
            try {
                // Once an instance exists, the credentials passed to this call are not used.
                if (clayInstance == null) {
                    clayInstance = ClaySDK.init(context, publicApiKey, installationId);
                }
                // The callback is handed this module, which gives it access to the static event
                // helpers.
                KeyCallback keyCallback = new KeyCallback(this, 13);
                clayInstance.sendDigitalKey(mobileKey, keyCallback);
            } catch (ClayException e) {
                // Reported through toString rather than the getMessage text used in getPublicKey.
                sendEvent(EventCode.ERROR, e.toString());
            }
        }
    }
}
