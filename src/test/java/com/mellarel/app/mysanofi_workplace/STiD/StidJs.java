package com.mellarel.app.mysanofi_workplace.STiD;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.evrivo.developmentkit.ArcBlue;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.mellarel.app.mysanofi_workplace.MainActivity;
import com.orange.CardDatabase;
import com.orange.InstallTimeStore;
import com.orange.KeyState;
import com.orange.ReaderSession;
import com.orange.ServiceNotifier;
import com.orange.SessionStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The JavaScript side of the card bridge: the module as STiDPackage creates it (on a thread of its
 * own, as the host does), the activity, and the "STiDEvents" the bridge sends.
 */
class StidJs {
    final Application app = RuntimeEnvironment.getApplication();
    final ReactApplicationContext context = new ReactApplicationContext(app);
    final STiDBridge bridge;

    StidJs() {
        // The SDK keeps its state in statics; each test starts a process afresh.
        ArcBlue.instance = null;
        ArcBlue.sdkEnabled = true;
        CardDatabase.instance = null;
        KeyState.cachedKey = null;
        SessionStore.vcardListeners = null;
        ServiceNotifier.listener = null;
        InstallTimeStore.authenticationListeners = null;
        InstallTimeStore.bleScanState = -1;
        InstallTimeStore.enabledState = -1;
        ReaderSession.instance = null;
        ReaderSession.active = false;
        ReaderSession.busy = false;
        // The host makes the package on the main thread and its modules on a thread of their own.
        STiDPackage stidPackage = new STiDPackage(app);
        STiDBridge[] made = new STiDBridge[1];
        Thread host = new Thread(() -> made[0] = (STiDBridge) stidPackage.createNativeModules(context).get(0));
        host.start();
        try {
            host.join();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        bridge = made[0];
        context.onHostResume(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main thread run what is due in the next few milliseconds (the SDK posts with small delays). */
    void step() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
    }

    /** Lets the main thread and the SDK's background requests run until an event with status is sent. */
    Map<String, Object> await(int status, int count) {
        for (int i = 0; i < 500; i++) {
            step();
            List<Map<String, Object>> sent = events(status);
            if (sent.size() >= count) {
                return sent.get(count - 1);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no event " + status + " #" + count);
    }

    /** The data of every event sent with status, oldest first. */
    List<Map<String, Object>> events(int status) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (ReactContext.JSCall call : context.getJSCalls()) {
            Map<String, Object> params = ((ReadableMap) call.args.get(1)).toHashMap();
            if (((Number) params.get("status")).intValue() == status) {
                found.add((Map<String, Object>) params.get("data"));
            }
        }
        return found;
    }

    List<Object> lastCards() {
        List<Map<String, Object>> lists = events(1);
        return (List<Object>) lists.get(lists.size() - 1).get("cards");
    }
}
