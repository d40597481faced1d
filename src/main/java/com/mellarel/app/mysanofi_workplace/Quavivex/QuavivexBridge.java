/*
 * Each JavaScript-callable method turns its string arguments into bytes or numbers and calls the
 * method of the same name on one QuavivexActivity. That object is built in the constructor with
 * this bridge passed in, so it can report back through sendEvent. None of the methods returns a
 * value or takes a promise, so callers get results only through the event channel. Bad input
 * throws inside the call: Base64.decode gives IllegalArgumentException for malformed Base64, and
 * the numeric parsers give NumberFormatException for text that is not a number.
 */
package com.mellarel.app.mysanofi_workplace.Quavivex;

import android.os.Looper;
import android.util.Base64;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/**
 * Forwards JavaScript calls to QuavivexActivity, decoding Base64 payloads and parsing numeric
 * strings; results come back as "QuavivexEvents" device events.
 */
public class QuavivexBridge extends ReactContextBaseJavaModule {
    /**
     * Set once in the constructor and not reassigned here. Every React method hands its work to
     * this object.
     */
    private QuavivexActivity iAct;
    /**
     * Kept so sendEvent can check whether the React instance is active and reach the JavaScript
     * event emitter.
     */
    ReactApplicationContext rContext;

    public QuavivexBridge(ReactApplicationContext reactContext) {
        super(reactContext);
        // Prepares a looper if the constructing thread lacks one, before QuavivexActivity is built
        // on this thread.
        if (Looper.myLooper() == null) {Looper.prepare();}
        this.rContext = reactContext;
        this.iAct = new QuavivexActivity(reactContext, this);
    }
    @Override
    public String getName() {
        return "QuavivexModule";
    }

    public void sendEvent(WritableMap params) {
        // When no React instance is active, the event is dropped rather than queued, so results
        // produced during a reload are lost.
        if (!rContext.hasActiveReactInstance()) {
            return;
        }

        this.rContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("QuavivexEvents", params);
    }

    @ReactMethod
    public void getAccessPointWithManufacturerData(String advertisingData, String threshold) {
        if (this.iAct == null) {
            return;
        }

        this.iAct.getAccessPointWithManufacturerData(Base64.decode(advertisingData, Base64.DEFAULT), Integer.parseInt(threshold));
    }

    @ReactMethod
    public void getAdvertisingPayload(String payload) {
        this.iAct.getAdvertisingPayload(Base64.decode(payload, Base64.DEFAULT));
    }

    @ReactMethod
    public void getDevicesUUID() {
        if (this.iAct == null) {
            return;
        }

        this.iAct.getDevicesUUID();
    }

    @ReactMethod
    public void getServiceAndCharacteristicsUuids(String note) {this.iAct.getServiceAndCharacteristicsUuids(note);}

    @ReactMethod
    public void parseActionConfiguration(String actionConfiguration) { this.iAct.parseActionConfiguration(Base64.decode(actionConfiguration, Base64.DEFAULT)); }

    @ReactMethod
    public void parseActionLiveData(String actionLiveData) { this.iAct.parseActionLiveData(Base64.decode(actionLiveData, Base64.DEFAULT)); }

    @ReactMethod
    public void parseBlindConfiguration(String blindConfiguration) { this.iAct.parseBlindConfiguration(Base64.decode(blindConfiguration, Base64.DEFAULT)); }

    @ReactMethod
    public void parseBlindLiveData(String blindLiveData) { this.iAct.parseBlindLiveData(Base64.decode(blindLiveData, Base64.DEFAULT)); }

    @ReactMethod
    public void parseGlobalConfiguration(String globalConfiguration) { this.iAct.parseGlobalConfiguration(Base64.decode(globalConfiguration, Base64.DEFAULT)); }

    @ReactMethod
    public void parseGlobalLiveData(String globalLiveData) { this.iAct.parseGlobalLiveData(Base64.decode(globalLiveData, Base64.DEFAULT)); }

    @ReactMethod
    public void parseLightConfiguration(String lightConfiguration) { this.iAct.parseLightConfiguration(Base64.decode(lightConfiguration, Base64.DEFAULT)); }

    @ReactMethod
    public void parseLightLiveData(String lightLiveData) { this.iAct.parseLightLiveData(Base64.decode(lightLiveData, Base64.DEFAULT)); }

    /**
     * actionOn and time already arrive as native boolean and int from the bridge, so no parsing is
     * needed.
     */
    @ReactMethod
    public void createSetActionStatePayload(boolean actionOn, int time) { this.iAct.createSetActionStatePayload(actionOn, time); }

    /**
     * fanSpeed is parsed as a decimal int, and fanBurst is passed on as the boxed Boolean
     * received.
     */
    @ReactMethod
    public void createSetFanSpeedPayload(String fanSpeed, Boolean fanBurst) { this.iAct.createSetFanSpeedPayload(Integer.parseInt(fanSpeed), fanBurst); }

    @ReactMethod
    public void createSetFanSpeedToAutoPayload(Boolean fanBurst) { this.iAct.createSetFanSpeedToAutoPayload(fanBurst); }

    /**
     * The level is parsed as a decimal int. For example, "50" becomes 50.
     */
    @ReactMethod
    public void createSetGlobalBlindLevelPayload(String blindLevel) { this.iAct.createSetGlobalBlindLevelPayload(Integer.parseInt(blindLevel)); }

    @ReactMethod
    public void createSetGlobalBlindLevelToAutoPayload() { this.iAct.createSetGlobalBlindLevelToAutoPayload(); }

    @ReactMethod
    public void createSetGlobalBlindRotationPayload(String blindRotation) { this.iAct.createSetGlobalBlindRotationPayload(Integer.parseInt(blindRotation)); }

    @ReactMethod
    public void createSetGlobalBlindRotationToAutoPayload() { this.iAct.createSetGlobalBlindRotationToAutoPayload(); }

    @ReactMethod
    public void createSetGlobalLightIntensityPayload(String lightIntensity) { this.iAct.createSetGlobalLightIntensityPayload(Integer.parseInt(lightIntensity)); }

    @ReactMethod
    public void createSetGlobalLightIntensityToAutoPayload() { this.iAct.createSetGlobalLightIntensityToAutoPayload(); }

    /**
     * The group index is parsed before the level, so a bad index throws before the level is read.
     */
    @ReactMethod
    public void createSetGroupBlindLevelPayload(String groupIndex, String blindLevel) { this.iAct.createSetGroupBlindLevelPayload(Integer.parseInt(groupIndex), Integer.parseInt(blindLevel)); }

    @ReactMethod
    public void createSetGroupBlindLevelToAutoPayload(String groupNumber) { this.iAct.createSetGroupBlindLevelToAutoPayload(Integer.parseInt(groupNumber)); }

    @ReactMethod
    public void createSetGroupBlindRotationPayload(String groupIndex, String blindRotation) { this.iAct.createSetGroupBlindRotationPayload(Integer.parseInt(groupIndex), Integer.parseInt(blindRotation)); }

    @ReactMethod
    public void createSetGroupBlindRotationToAutoPayload(String groupNumber) { this.iAct.createSetGroupBlindRotationToAutoPayload(Integer.parseInt(groupNumber)); }

    /**
     * Unlike the other group methods, the group index here is parsed as a long. The color must be
     * a decimal int string, so a hex form such as "FF0000" throws NumberFormatException.
     */
    @ReactMethod
    public void createSetGroupLightColorPayload(String groupIndex, String lightColor) { this.iAct.createSetGroupLightColorPayload(Long.parseLong(groupIndex), Integer.parseInt(lightColor)); }

    @ReactMethod
    public void createSetGroupLightIntensityPayload(String groupIndex, String lightIntensity) { this.iAct.createSetGroupLightIntensityPayload(Integer.parseInt(groupIndex), Integer.parseInt(lightIntensity)); }

    @ReactMethod
    public void createSetGroupLightIntensityToAutoPayload(String groupNumber) { this.iAct.createSetGroupLightIntensityToAutoPayload(Integer.parseInt(groupNumber)); }

    /**
     * The temperature accepts decimal text. For example, "21.5" becomes 21.5f.
     */
    @ReactMethod
    public void createSetTemperatureSetpointPayload(String temperature) { this.iAct.createSetTemperatureSetpointPayload(Float.parseFloat(temperature)); }
}
