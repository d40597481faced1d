package com.mellarel.app.mysanofi_workplace;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactContext;
import com.mellarel.app.mysanofi_workplace.STiD.STiDBridge;
import com.reactnativenavigation.NavigationActivity;

/**
 * The app's only activity: react-native-navigation's activity, which hosts the JavaScript screens.
 * LenelPackage, QuavivexPackage and STiDPackage extend it, but none of them is started as an
 * activity: the card bridge asks this activity for its permissions, and hears the results here.
 */
public class MainActivity extends NavigationActivity {
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ReactContext context = ((ReactApplication) getApplication()).getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
        NativeModule module = context == null ? null : context.getNativeModule("STiDModule");
        if (module instanceof STiDBridge) {
            ((STiDBridge) module).onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
