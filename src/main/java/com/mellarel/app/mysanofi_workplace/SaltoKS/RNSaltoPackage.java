/*
 * Registers the event module with React Native: each module-creation call returns a new
 * RNSaltoModule bound to the given context, and no view managers are supplied.
 */
package com.mellarel.app.mysanofi_workplace.SaltoKS;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RNSaltoPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();

        // A new instance starts with no SDK instance, so one from an earlier context is not
        // carried over.
        modules.add(new RNSaltoModule(reactContext));

        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // The package contributes no native UI components.
        return Collections.emptyList();
    }
}
