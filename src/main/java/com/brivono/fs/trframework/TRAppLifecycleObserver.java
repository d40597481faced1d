/*
 * Tracks whether the app is in the foreground or background by mapping lifecycle events onto an
 * AppState, and announces each real change as a local broadcast. Every callback that sets a state
 * funnels into updateAppState, which keeps the last state in appState and drops repeats, so a
 * start followed by a resume, or a stop followed by a destroy, sends one broadcast.
 */
package com.brivono.fs.trframework;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.orange.AppState;
import com.orange.SyncBarrier;

class TRAppLifecycleObserver implements LifecycleObserver {

    public interface Listener {
        void onAppStateChanged(@NonNull AppState state);
        void onIdleModeChanged(boolean active);
    }

    public AppState appState;

    TRAppLifecycleObserver() {}

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void resumed()
    {
        int level = SyncBarrier.level;
        updateAppState(AppState.Foreground);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void stopped()
    {
        int level = SyncBarrier.level;
        updateAppState(AppState.Background);
    }


    /**
     * ON_START and the ON_RESUME after it both ask for Foreground; the second call finds the state
     * unchanged and sends nothing.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void started() {
        int level = SyncBarrier.level;
        updateAppState(AppState.Foreground);
    }

    /**
     * Creation changes no state, so appState stays null until the first start or resume.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void created() {
        int level = SyncBarrier.level;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroyed() {
        int level = SyncBarrier.level;
        updateAppState(AppState.Background);
    }

    public final void updateAppState(AppState newState) {
        // appState starts null, so the first call always broadcasts; newState must be non-null,
        // since its name() goes into the intent.
        if (newState != appState) {
            TRFramework.log(TRAppLifecycleObserver.class, "changeAppState","Phone state changed from " + appState + " to " + newState);
            appState = newState;
            Intent intent = new Intent("AppStateChanged");
            intent.putExtra("ExtraAppState", appState.name());
            LocalBroadcastManager.getInstance(TRFramework.sharedInstance().context).sendBroadcast(intent);
            synchronized (this) {
                // Always throws a NullPointerException, which is swallowed here.
                try {
                    throw null;
                } catch (Exception e) {
                    int level = SyncBarrier.level;
                    synchronized (SyncBarrier.class) {}
                }
            }
        }
    }
}
