package com.mellarel.app.mysanofi_workplace.Start;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.ReactContext;
import com.mellarel.app.mysanofi_workplace.MainActivity;
import com.mellarel.app.mysanofi_workplace.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {
    static final String[] JS_NAMES = {"STiDModule", "QuavivexModule", "LenelModule", "InAppUpdate",
            "BackgroundUpdate", "SecurityModule", "RNSaltoModule", "PackIdModule", "CalendarModule"};

    @Test
    public void theApplicationStartsAndEveryRegisteredModuleIsReachableByItsJsName() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        MainApplication application = (MainApplication) RuntimeEnvironment.getApplication();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        ReactContext context = application.getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
        for (String name : JS_NAMES) {
            assertNotNull(name, context.getNativeModule(name));
        }
        assertSame(activity, context.getCurrentActivity());
    }
}
