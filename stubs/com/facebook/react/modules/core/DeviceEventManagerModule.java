// Stand-in for React Native's DeviceEventManagerModule: only its RCTDeviceEventEmitter, the
// JavaScript module that delivers named events; ReactContext records what it is sent.
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;

public final class DeviceEventManagerModule {
    private DeviceEventManagerModule() {
    }

    public interface RCTDeviceEventEmitter extends JavaScriptModule {
        void emit(String eventName, Object data);
    }
}
