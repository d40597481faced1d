/*
 * Registers the STiDBridge native module with React Native and routes host lifecycle events and
 * permission results to it. createNativeModules builds the bridge, stores it in the bridge field
 * and subscribes it to the React host's resume and pause. As a MainActivity subclass, it also
 * forwards its own onPause, onResume and onRequestPermissionsResult to the bridge. Those overrides
 * assume createNativeModules has already run, because bridge is null until then.
 */
package com.mellarel.app.mysanofi_workplace.STiD;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.mellarel.app.mysanofi_workplace.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class STiDPackage extends MainActivity implements ReactPackage{


    /**
     * Assigned in createNativeModules, and the lifecycle forwarders below depend on it.
     */
    public STiDBridge bridge;

    public STiDPackage(Context con) {
        con.getApplicationContext();
    }


    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        bridge = new STiDBridge(reactContext);
        // This package is never started as an activity, so the host's pause and resume reach the
        // bridge through the React context.
        reactContext.addLifecycleEventListener(new LifecycleEventListener() {
            @Override
            public void onHostResume() {
                bridge.onResume();
            }

            @Override
            public void onHostPause() {
                bridge.onPause();
            }

            @Override
            public void onHostDestroy() {
            }
        });
        // This is the only native module the package provides.
        modules.add(bridge);
        return modules;
    }
    @NonNull
    @Override
    public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
        // No native views are provided.
        return Collections.emptyList();
    }

    /**
     * Unwraps nested ContextWrappers, recursing through getBaseContext until it finds an Activity.
     * It returns null for a null context or for a chain that ends without an Activity.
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
    public void onPause() {
        super.onPause();
        // Forwarded after the superclass has handled the pause.
        bridge.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Needed so that grants from the dialog getPermissions opened reach the bridge and
        // continue its setup.
        bridge.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    public void onResume() {
        super.onResume();
        bridge.onResume();
    }


}
