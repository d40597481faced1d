/*
 * Routes React Native developer-support events to one DevSupportManagerBase. A settings change
 * reloads its settings, a shake opens its developer options dialog, and the bundle status is read
 * straight from its field.
 */
package com.orange;

import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.common.ShakeDetector;
import com.facebook.react.devsupport.DevInternalSettings$Listener;
import com.facebook.react.devsupport.DevSupportManagerBase;
import com.facebook.react.devsupport.InspectorPackagerConnection;
import com.facebook.react.devsupport.ReactInstanceDevHelper;
import com.facebook.react.devsupport.interfaces.BundleLoadCallback;

import java.util.Objects;

public final class DevSupportCallbacks implements DevInternalSettings$Listener, InspectorPackagerConnection.BundleStatusProvider, ShakeDetector.ShakeListener, BundleLoadCallback {
    public final DevSupportManagerBase devSupport;

    public DevSupportCallbacks(DevSupportManagerBase devSupport) {
        this.devSupport = devSupport;
    }

    @Override // com.facebook.react.devsupport.InspectorPackagerConnection.BundleStatusProvider
    public final InspectorPackagerConnection.BundleStatus getBundleStatus() {
        // Returns whatever status object the manager holds at the time of the call.
        return this.devSupport.D;
    }

    @Override // com.facebook.react.devsupport.DevInternalSettings$Listener
    public final void onInternalSettingsChanged() {
        this.devSupport.reloadSettings();
    }

    @Override // com.facebook.react.common.ShakeDetector.ShakeListener
    public final void onShake() {
        this.devSupport.showDevOptionsDialog();
    }

    @Override // com.facebook.react.devsupport.interfaces.BundleLoadCallback
    public final void onSuccess() {
        ReactInstanceDevHelper devHelper = this.devSupport.f;
        Objects.requireNonNull(devHelper);
        // The helper is null-checked on the calling thread, so a missing helper throws before
        // anything is queued; the follow-up work then runs on the UI thread.
        UiThreadUtil.runOnUiThread(new DispatchRunnable(devHelper, 13));
    }
}
