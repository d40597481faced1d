// Stand-in for react-native-navigation's NavigationApplication (a React Native library, not
// served): the application class that owns the React hosts.
package com.reactnativenavigation;

import android.app.Application;

import com.facebook.react.ReactApplication;

public abstract class NavigationApplication extends Application implements ReactApplication {
}
