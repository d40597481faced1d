// Stand-in for react-native-navigation's NavigationActivity: the activity that hosts the
// JavaScript screens (they can't run here). As the library's does, it has the application's React
// instance manager create the React context when it is created, and hands its lifecycle on.
package com.reactnativenavigation;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;

public class NavigationActivity extends Activity {
    private ReactInstanceManager reactInstanceManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getApplication() instanceof ReactApplication) {
            reactInstanceManager = ((ReactApplication) getApplication()).getReactNativeHost().getReactInstanceManager();
            reactInstanceManager.createReactContextInBackground();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (reactInstanceManager != null) {
            reactInstanceManager.onHostResume(this);
        }
    }

    @Override
    protected void onPause() {
        if (reactInstanceManager != null) {
            reactInstanceManager.onHostPause(this);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (reactInstanceManager != null) {
            reactInstanceManager.onHostDestroy(this);
        }
        super.onDestroy();
    }
}
