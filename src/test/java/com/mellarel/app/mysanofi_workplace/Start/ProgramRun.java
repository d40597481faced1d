package com.mellarel.app.mysanofi_workplace.Start;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.mellarel.app.mysanofi_workplace.MainActivity;
import com.mellarel.app.mysanofi_workplace.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Starts the program as Android would (MainApplication, then MainActivity) and then does what the
 * JavaScript side does and no more: it calls a few bridge methods by the modules' JS names and
 * prints what each resolves or emits. Run it with the command in README.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramRun {
    private ReactContext context;

    @Test
    public void run() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        context = ((MainApplication) RuntimeEnvironment.getApplication())
                .getReactNativeHost().getReactInstanceManager().getCurrentReactContext();

        call("SecurityModule", "isRooted", promise("SecurityModule.isRooted"));
        call("QuavivexModule", "getDevicesUUID");
        call("LenelModule", "core_start");
    }

    /** Calls the bridge method as the JavaScript bridge does, then prints the events it emitted. */
    private void call(String jsName, String method, Object... args) throws Exception {
        NativeModule module = context.getNativeModule(jsName);
        int before = context.getJSCalls().size();
        for (Method m : module.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                m.invoke(module, args);
            }
        }
        ShadowLooper.idleMainLooper();
        for (ReactContext.JSCall jsCall : context.getJSCalls().subList(before, context.getJSCalls().size())) {
            System.out.println(jsName + "." + method + " emitted " + jsCall.args);
        }
    }

    private static Promise promise(String name) {
        return new Promise() {
            @Override
            public void resolve(Object value) {
                System.out.println(name + " resolved " + value);
            }

            @Override
            public void reject(String code, String message) {
                System.out.println(name + " rejected " + code + ": " + message);
            }

            @Override
            public void reject(String code, String message, Throwable throwable) {
                reject(code, message);
            }
        };
    }
}
