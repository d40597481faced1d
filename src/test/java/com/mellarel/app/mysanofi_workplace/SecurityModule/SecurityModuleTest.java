package com.mellarel.app.mysanofi_workplace.SecurityModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.facebook.react.bridge.ReactApplicationContext;
import com.mellarel.app.mysanofi_workplace.MainActivity;
import com.mellarel.app.mysanofi_workplace.RecordingPromise;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class SecurityModuleTest {

    /** Stops System.exit, so that the test run outlives closeApp, and remembers the status. */
    private static class ExitTrap extends SecurityManager {
        Integer status;

        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkExit(int status) {
            this.status = status;
            throw new SecurityException("exit trapped");
        }
    }

    private ReactApplicationContext context;

    @Before
    public void setUp() {
        context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        new SecurityPackage().createNativeModules(context);
    }

    @Test
    public void isRootedResolvesRootBeersAnswer() {
        RecordingPromise promise = new RecordingPromise();
        SecurityModule.isRooted(promise);
        assertEquals(false, promise.value);

        // A build signed with test keys is one of the signs RootBeer looks for.
        ShadowBuild.setTags("test-keys");
        promise = new RecordingPromise();
        SecurityModule.isRooted(promise);
        assertEquals(true, promise.value);
    }

    @Test
    @SuppressWarnings("removal")
    public void closeAppRemovesTheTaskThenExits() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        context.onHostResume(activity);
        ExitTrap trap = new ExitTrap();
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(trap);
        try {
            SecurityModule.closeApp();
        } catch (SecurityException expected) {
            // System.exit was reached.
        } finally {
            System.setSecurityManager(previous);
        }
        assertTrue(activity.isFinishing());
        assertEquals(Integer.valueOf(0), trap.status);
    }
}
