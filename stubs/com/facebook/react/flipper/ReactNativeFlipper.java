// Stand-in for the ReactNativeFlipper class of a React Native release build: Flipper, the desktop
// debugger, is only started in debug builds, so here it does nothing.
package com.facebook.react.flipper;

import android.content.Context;

import com.facebook.react.ReactInstanceManager;

public final class ReactNativeFlipper {
    private ReactNativeFlipper() {
    }

    public static void initializeFlipper(Context context, ReactInstanceManager reactInstanceManager) {
    }
}
