/*
 * Gives JavaScript two native calls: one reports whether the device looks rooted, using the
 * RootBeer library's checks, and one ends the app. The context sits in a static field set by the
 * constructor, so both static bridge methods need a module to have been constructed first and
 * always use the context of the most recently created module.
 */
package com.mellarel.app.mysanofi_workplace.SecurityModule;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.scottyab.rootbeer.RootBeer;

import java.util.Objects;

public class SecurityModule extends ReactContextBaseJavaModule {
    /**
     * Static, so each new module overwrites the value seen by every caller.
     */
    private static ReactApplicationContext reactContext;

    public SecurityModule(ReactApplicationContext reactApplicationContext) {
        super(reactApplicationContext);
        reactContext = reactApplicationContext;
    }

    @ReactMethod
    public static void closeApp() {
        Activity currentActivity = reactContext.getCurrentActivity();
        // With no current activity this throws, so the process is not exited in that case.
        Objects.requireNonNull(currentActivity);
        currentActivity.finishAndRemoveTask();
        // Runs after the task is removed, ending the whole process with status 0.
        System.exit(0);
    }

    @NonNull
    @Override
    public String getName() {
        return "SecurityModule";
    }

    @ReactMethod
    public static void isRooted(@NonNull Promise promise) {
        // The checks run again on every call; no result is cached.
        final boolean isRooted = isRooted(reactContext);
        promise.resolve(isRooted);
    }

    private static boolean isRooted(Context context) {
        RootBeer rootBeer = new RootBeer(context);
        return rootBeer.isRooted();
    }
}
