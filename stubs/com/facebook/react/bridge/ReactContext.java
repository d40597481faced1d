// Stand-in for React Native's ReactContext: the application context that the modules share. It
// tracks the current activity and the lifecycle listeners as React Native does; JavaScript is not
// here, so the calls made on a JavaScript module (such as the device event emitter) are recorded
// in order instead of being sent.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactContext extends ContextWrapper {
    /** One call made on a JavaScript module: the method's name and its arguments. */
    public static final class JSCall {
        public final String method;
        public final List<Object> args;

        JSCall(String method, Object[] args) {
            this.method = method;
            this.args = args == null ? new ArrayList<>() : Arrays.asList(args);
        }
    }

    private final List<LifecycleEventListener> lifecycleEventListeners = new CopyOnWriteArrayList<>();
    private final List<JSCall> jsCalls = new CopyOnWriteArrayList<>();
    private final Map<String, NativeModule> nativeModules = new LinkedHashMap<>();
    private Activity currentActivity;
    private boolean destroyed;

    public ReactContext(Context base) {
        super(base);
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void addLifecycleEventListener(LifecycleEventListener listener) {
        lifecycleEventListeners.add(listener);
    }

    /** The host calls this when an activity comes to the foreground. */
    public void onHostResume(Activity activity) {
        currentActivity = activity;
        for (LifecycleEventListener listener : lifecycleEventListeners) {
            listener.onHostResume();
        }
    }

    public void onHostPause() {
        for (LifecycleEventListener listener : lifecycleEventListeners) {
            listener.onHostPause();
        }
    }

    public void onHostDestroy() {
        for (LifecycleEventListener listener : lifecycleEventListeners) {
            listener.onHostDestroy();
        }
        currentActivity = null;
    }

    /** The host tears the JavaScript instance down; no JavaScript module is reachable after it. */
    public void destroy() {
        destroyed = true;
    }

    public boolean hasActiveReactInstance() {
        return !destroyed;
    }

    public boolean hasActiveCatalystInstance() {
        return hasActiveReactInstance();
    }

    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        if (destroyed) {
            throw new IllegalStateException("No active React instance");
        }
        return jsInterface.cast(Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[]{jsInterface},
                (proxy, method, args) -> {
                    jsCalls.add(new JSCall(method.getName(), args));
                    return null;
                }));
    }

    /** The host registers each module that its packages create. */
    public void registerNativeModule(NativeModule module) {
        nativeModules.put(module.getName(), module);
    }

    /** The module that JavaScript reaches by this name, or null. */
    public NativeModule getNativeModule(String moduleName) {
        return nativeModules.get(moduleName);
    }

    /** What the modules have sent to JavaScript so far, in order. */
    public List<JSCall> getJSCalls() {
        return jsCalls;
    }
}
