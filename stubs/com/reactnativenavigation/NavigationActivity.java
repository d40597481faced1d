// Stand-in for react-native-navigation's NavigationActivity: the activity that hosts the
// JavaScript screens (they can't run here).
package com.reactnativenavigation;

import android.app.Activity;

public class NavigationActivity extends Activity {
}
