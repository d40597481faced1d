/*
 * Runnable that, when run, passes a stored message and result code, together with flags that are
 * always 0, to each listener in InstallTimeStore.authenticationListeners.
 */
package com.orange;

import com.evrivo.developmentkit.OnAuthenticationEvent;

import java.util.ArrayList;

public final class AuthenticationNotifier implements Runnable {
    public final int flags;
    public final String message;
    public final int resultCode;

    public AuthenticationNotifier(String str, int i) {
        this.message = str;
        this.resultCode = i;
        this.flags = 0;
    }

    @Override
    public final void run() {
        ArrayList<OnAuthenticationEvent> arrayList = InstallTimeStore.authenticationListeners;
        // A null list means nothing has been registered yet, so the run does nothing.
        if (arrayList == null) {
            return;
        }
        // Iterates the shared list directly, so it sees whatever listeners are in it at the moment
        // run executes.
        for (OnAuthenticationEvent authenticationEvent : arrayList) {
            authenticationEvent.onAuthenticationCompleted(this.message, this.resultCode, this.flags);
        }
    }
}
