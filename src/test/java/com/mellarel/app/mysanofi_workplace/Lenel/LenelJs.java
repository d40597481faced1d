package com.mellarel.app.mysanofi_workplace.Lenel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.brivono.fs.trframework.TRFramework;
import com.mellarel.app.mysanofi_workplace.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/** The JavaScript side of LenelModule: calls the bridge, reads "LenelEvents" and acknowledges them. */
class LenelJs {
    final ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
    final LenelModule module;
    private int read;

    /**
     * The activity starts the application's own React context first; this module is made after
     * it, so the framework's callbacks reach this one.
     */
    LenelJs() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        module = (LenelModule) new LenelPackage(RuntimeEnvironment.getApplication()).createNativeModules(context).get(0);
        context.onHostResume(activity);
    }

    /**
     * The next packet sent to JS: {code, data}. Runs what the main thread was posted, waiting up
     * to 5 s for what comes from other threads (the credential server's answers).
     */
    Map<String, Object> next() {
        List<ReactContext.JSCall> calls = context.getJSCalls();
        for (int wait = 0; wait < 500; wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (calls.size() > read) {
                break;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ReactContext.JSCall call = calls.get(read++);
        assertEquals("LenelEvents", call.args.get(0));
        return ((ReadableMap) call.args.get(1)).toHashMap();
    }

    /**
     * Reads the next packet, checks its code, acknowledges it as JS does (all but the "nothing
     * more" reply), and returns its data.
     */
    @SuppressWarnings("unchecked")
    Map<String, Object> expect(String code) {
        Map<String, Object> packet = next();
        assertEquals(code, packet.get("code"));
        if (!"SUCCESS_CONTINUE_ASK".equals(code)) {
            module.checkCallbackQueue(code);
        }
        return (Map<String, Object>) packet.get("data");
    }

    /** Names the server in the framework's server_url setting. */
    void useServer(CredentialServer server) {
        RuntimeEnvironment.getApplication().getSharedPreferences(TRFramework.PREFERENCES, Context.MODE_PRIVATE)
                .edit().putString(TRFramework.SERVER_URL_KEY, server.url()).commit();
    }

    void startCore() {
        module.core_start();
        expect("SUCCESS_CORE_START");
        expect("SUCCESS_CONTINUE_ASK");
    }

    /** Starts the scan; returns the data of its answer. */
    Map<String, Object> startScan() {
        module.scan_start();
        Map<String, Object> started = expect("SUCCESS_SCAN_START");
        expect("SUCCESS_CONTINUE_ASK");
        return started;
    }

    /** Starts the core, then authenticates and syncs against the server. */
    void signIn(CredentialServer server, String pin) {
        useServer(server);
        startCore();
        module.authenticate_start(pin);
        expect("SUCCESS_AUTHENTICATE_START");
        expect("SUCCESS_CONTINUE_ASK");
        expect("SUCCESS_AUTHENTICATE_CALLBACK");
        expect("SUCCESS_CONTINUE_ASK");
        update();
    }

    /** Syncs the credentials against the server. */
    void update() {
        module.update_start();
        expect("SUCCESS_UPDATE_START");
        expect("SUCCESS_CONTINUE_ASK");
        expect("SUCCESS_UPDATE_CALLBACK");
        expect("SUCCESS_CONTINUE_ASK");
    }

    /** Nothing more has been sent. */
    void quiet() {
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(read, context.getJSCalls().size());
    }
}
