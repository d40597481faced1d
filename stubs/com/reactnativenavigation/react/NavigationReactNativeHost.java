// Stand-in for react-native-navigation's NavigationReactNativeHost: the ReactNativeHost of a
// NavigationApplication.
package com.reactnativenavigation.react;

import com.facebook.react.defaults.DefaultReactNativeHost;
import com.reactnativenavigation.NavigationApplication;

public abstract class NavigationReactNativeHost extends DefaultReactNativeHost {
    public NavigationReactNativeHost(NavigationApplication application) {
        super(application);
    }
}
