/*
 * Registers InAppUpdateModule with React Native. Each call builds a new module for the given
 * context, which also registers a new lifecycle listener on that context. The package supplies no
 * view managers.
 */
package com.mellarel.app.mysanofi_workplace;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InAppUpdatePackage implements ReactPackage {

   @NonNull
   @Override
   public List<NativeModule> createNativeModules(
             @NonNull ReactApplicationContext reactContext) {
       List<NativeModule> modules = new ArrayList<>();

       modules.add(new InAppUpdateModule(reactContext));
       return modules;
   }

    @NonNull
   @Override
   public List<ViewManager> createViewManagers(
         @NonNull final ReactApplicationContext reactContext) {
       return Collections.emptyList();
   }
}
