/*
 * Registers QuavivexBridge as a native module, and by extending MainActivity also overrides its
 * permission-result callback. createNativeModules builds a bridge on each call and stores the
 * context it was given. onRequestPermissionsResult later reads that stored context to build
 * another bridge. getActivity resolves a Context to the Activity it wraps, if there is one.
 */
package com.mellarel.app.mysanofi_workplace.Quavivex;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.mellarel.app.mysanofi_workplace.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QuavivexPackage extends MainActivity implements ReactPackage {
        /**
         * Stays null until createNativeModules runs on this same instance.
         */
        public ReactApplicationContext reactContext;

        @Override
        public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
                List<NativeModule> modules = new ArrayList<>();

                QuavivexBridge module = new QuavivexBridge(reactContext);
                this.reactContext = reactContext;
                modules.add(module);
                return modules;
        }

        @Override
        public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
                return Collections.emptyList();
        }
        /**
         * Unwraps recursively: a ContextWrapper that is not an Activity is replaced by its base
         * context, and the check repeats. For example, a wrapper around an Activity returns that
         * Activity after one step. Null, or a context that is not a wrapper, gives null.
         */
        public Activity getActivity(Context context) {
                if (context == null) {
                        return null;
                } else if (context instanceof ContextWrapper) {
                        if (context instanceof Activity) {
                                return (Activity) context;
                        } else {
                                return getActivity(((ContextWrapper) context).getBaseContext());
                        }
                }

                return null;
        }
        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                // Builds a new bridge, and with it a new QuavivexActivity, on every permission
                // result; it stays null-context if createNativeModules never ran.
                QuavivexBridge bridge = new QuavivexBridge(this.reactContext);

        }
}
