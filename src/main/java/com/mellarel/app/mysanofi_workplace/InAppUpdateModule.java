/*
 * Checks Google Play for an app update and runs the immediate update flow for JavaScript, under
 * the module name "InAppUpdate". checkUpdateIsAvailable stores the update info and resolves true
 * only when an update is available and the immediate type is allowed. Every other outcome,
 * including a failed lookup, resolves false. startUpdate then starts the flow from the stored
 * info, so it does nothing unless an earlier check succeeded. Separately, each host resume asks
 * again and restarts the flow if an update started by the app is still in progress.
 */
package com.mellarel.app.mysanofi_workplace;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

public class InAppUpdateModule extends ReactContextBaseJavaModule implements LifecycleEventListener {

    /**
     * The field is static, so each new instance overwrites the context that all instances share.
     */
    private static ReactApplicationContext reactContext;
    private final AppUpdateManager appUpdateManager;
    private static final int MY_REQUEST_CODE = 0;

    private AppUpdateInfo updateInfo;

    public InAppUpdateModule(ReactApplicationContext context) {
        super(context);
        reactContext = context;
        // Registering as a listener is what makes onHostResume run. Without it, an interrupted
        // immediate update would not be picked up again.
        context.addLifecycleEventListener(this);
        appUpdateManager = AppUpdateManagerFactory.create(reactContext);
    }

    @NonNull
    @Override
    public String getName() {
        return "InAppUpdate";
    }

    @Override
    public void onHostResume() {
        if (appUpdateManager == null) {
            return;
        }
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(info -> onResumeUpdateInfo(info));
    }

    @Override
    public void onHostPause() {}

    @Override
    public void onHostDestroy() {}

    @ReactMethod
    private void checkUpdateIsAvailable(final Promise promise) {
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                // The info is cached here and read later by startUpdate. Calling check again
                // replaces it only when an update is found.
                updateInfo = appUpdateInfo;
                promise.resolve(true);
            } else {
                promise.resolve(false);
            }
        });
        appUpdateInfoTask.addOnFailureListener(e -> onUpdateCheckFailed(promise, e));
    }

    @ReactMethod
    private void startUpdate() {
        if (updateInfo == null) {
            return;
        }

        startUpdateFlow(updateInfo);
    }

    /**
     * If no activity is attached, the flow is silently not started, and JavaScript gets no signal
     * of this.
     */
    private void startUpdateFlow(AppUpdateInfo info) {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }

        appUpdateManager.startUpdateFlow(
                info,
                getCurrentActivity(),
                AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).build());
    }

    // Resumes an immediate update that was already started
    private void onResumeUpdateInfo(AppUpdateInfo appUpdateInfo) {
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
            startUpdateFlow(appUpdateInfo);
        }
    }

    /**
     * The exception is discarded, so a failed check looks the same to JavaScript as "no update".
     */
    private static void onUpdateCheckFailed(Promise promise, Exception e) {
        promise.resolve(false);
    }
}
