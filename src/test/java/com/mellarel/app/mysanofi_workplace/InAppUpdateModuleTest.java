package com.mellarel.app.mysanofi_workplace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.react.bridge.ReactApplicationContext;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InAppUpdateModuleTest {
    private ReactApplicationContext context;
    private InAppUpdateModule module;
    private FakeAppUpdateManager playStore;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        module = (InAppUpdateModule) new InAppUpdatePackage().createNativeModules(context).get(0);
        context.onHostResume(Robolectric.buildActivity(MainActivity.class).setup().get());
        // Play is an outside service: its own test double answers in place of the Play Store.
        playStore = new FakeAppUpdateManager(RuntimeEnvironment.getApplication());
        Field manager = InAppUpdateModule.class.getDeclaredField("appUpdateManager");
        manager.setAccessible(true);
        // Every call the module makes on Play is counted on its way to the double.
        manager.set(module, Proxy.newProxyInstance(AppUpdateManager.class.getClassLoader(),
                new Class<?>[]{AppUpdateManager.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return method.invoke(playStore, args);
                }));
    }

    /** JavaScript reaches the bridge methods whatever their Java visibility. */
    private void call(String name, Object... args) throws Exception {
        for (Method method : InAppUpdateModule.class.getDeclaredMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                method.invoke(module, args);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void noUpdateResolvesFalseAndStartUpdateDoesNothing() throws Exception {
        playStore.setUpdateNotAvailable();
        RecordingPromise promise = new RecordingPromise();
        call("checkUpdateIsAvailable", promise);
        assertEquals(false, promise.value);

        call("startUpdate");
        assertFalse(playStore.isImmediateFlowVisible());
    }

    @Test
    public void anEligibleUpdateResolvesTrueAndStartUpdateShowsTheImmediateFlow() throws Exception {
        playStore.setUpdateAvailable(2, AppUpdateType.IMMEDIATE);
        RecordingPromise promise = new RecordingPromise();
        call("checkUpdateIsAvailable", promise);
        assertEquals(true, promise.value);

        call("startUpdate");
        assertTrue(playStore.isImmediateFlowVisible());
    }

    @Test
    public void onlyAFlexibleUpdateResolvesFalse() throws Exception {
        playStore.setUpdateAvailable(2, AppUpdateType.FLEXIBLE);
        RecordingPromise promise = new RecordingPromise();
        call("checkUpdateIsAvailable", promise);
        assertEquals(false, promise.value);
    }

    @Test
    public void onHostResumeResumesOnlyAnUpdateInProgress() throws Exception {
        playStore.setUpdateAvailable(2, AppUpdateType.IMMEDIATE);
        module.onHostResume();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(calls.contains("startUpdateFlow"));

        call("checkUpdateIsAvailable", new RecordingPromise());
        call("startUpdate");
        playStore.userAcceptsUpdate();
        playStore.downloadStarts();
        calls.clear();
        // Coming back to the app while the update runs shows the update screen again.
        module.onHostResume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("getAppUpdateInfo", "startUpdateFlow"), calls);
    }

    @Test
    public void aFailedCheckResolvesFalse() throws Exception {
        // The real Play client, on a device without the Play Store.
        InAppUpdateModule real = (InAppUpdateModule) new InAppUpdatePackage().createNativeModules(context).get(0);
        RecordingPromise promise = new RecordingPromise();
        Method check = InAppUpdateModule.class.getDeclaredMethod("checkUpdateIsAvailable", com.facebook.react.bridge.Promise.class);
        check.setAccessible(true);
        check.invoke(real, promise);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, promise.value);
    }
}
