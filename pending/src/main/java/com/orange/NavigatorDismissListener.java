/*
 * Command listener that, on success, calls onViewDidAppear on the navigator's r, optionally
 * removes the first child view of w, destroys and clears the controller held in s, and only then
 * reports success to the wrapped listener.
 */
package com.orange;

import com.reactnativenavigation.react.CommandListener;
import com.reactnativenavigation.react.CommandListenerAdapter;
import com.reactnativenavigation.viewcontrollers.navigator.Navigator;
import com.reactnativenavigation.viewcontrollers.viewcontroller.ViewController;

public final class NavigatorDismissListener extends CommandListenerAdapter
{
    public final Navigator navigator;
    public final boolean removeFirst;

    public NavigatorDismissListener(Navigator navigator, CommandListener commandCompletionListener, boolean removeFirst) {
        super(commandCompletionListener);
        this.navigator=navigator;
        this.removeFirst=removeFirst;
    }

    @Override
    public void onSuccess(String childId) {
        navigator.r.onViewDidAppear();
        if (removeFirst) navigator.w.removeViewAt(0);
        ViewController previous = navigator.s;
        if (previous != null) previous.destroy();
        // Clearing s means a later success finds null and destroys nothing a second time.
        navigator.s = null;
        super.onSuccess(childId);
    }
}
