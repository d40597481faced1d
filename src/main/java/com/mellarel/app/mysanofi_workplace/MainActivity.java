package com.mellarel.app.mysanofi_workplace;

import com.reactnativenavigation.NavigationActivity;

/**
 * The app's only activity: react-native-navigation's activity, which hosts the JavaScript screens.
 * LenelPackage, QuavivexPackage and STiDPackage extend it to hear pause, resume and permission
 * results.
 */
public class MainActivity extends NavigationActivity {
}
