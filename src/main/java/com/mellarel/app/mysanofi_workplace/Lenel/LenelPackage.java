/*
 * Registers the Lenel native module with React Native: each call to createNativeModules builds one
 * new LenelModule for the given context, and no view managers are supplied.
 */
package com.mellarel.app.mysanofi_workplace.Lenel;

import android.content.Context;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.mellarel.app.mysanofi_workplace.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LenelPackage extends MainActivity implements ReactPackage{

    public LenelPackage(Context context){

        context.getApplicationContext();
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();

        modules.add(new LenelModule(reactContext));

        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // An empty list means the package adds no native UI components.
        return Collections.emptyList();
    }

}
