/*
 * Exposes a contactless and BLE transaction library to JavaScript as a React Native module and
 * sends its results back as events. The constructor creates one library instance and registers a
 * non-exported broadcast receiver for the contactless transaction action. That receiver is built
 * from this module and reports through sendEvent, which emits "PackIdEvents" maps carrying the
 * payload and a status. initialization passes notification texts to a task run on the UI thread.
 * The other bridge methods call the library instance directly.
 */
package com.mellarel.app.mysanofi_workplace.PackId;

import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.orange.business.packid.android.lib.PackId;
import com.orange.UiRunnable;
import com.orange.PackIdEvent;
import com.orange.oab.contactless.packid.intent.ContactlessTransactionReceiver;
import com.orange.PackIdTransactionReceiver;

import fr.welnetra.binary.Octets;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class PackIdModule extends ReactContextBaseJavaModule {

    private final ReactApplicationContext rContext;
    private final PackId packIdInstance;

    /**
     * PackIdPackage constructs this module only on Android 13 (TIRAMISU) or later, which matches
     * this annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    public PackIdModule(ReactApplicationContext reactContext) {
        super(reactContext);
        rContext = reactContext;
        packIdInstance = new PackId(rContext);
        // Because the flag is RECEIVER_NOT_EXPORTED, only broadcasts sent from within this app
        // reach the receiver.
        rContext.registerReceiver(mIntentReceiver, new IntentFilter("com.orange.oab.contactless.packid.action.CONTACTLESS_TRANSACTION"), Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Gives code outside the module access to the single library instance owned by this module.
     */
    public static PackId getPackId(PackIdModule packIdModule) {
        return packIdModule.packIdInstance;
    }

    /**
     * Field initializers run right after super(), so this receiver already exists when the
     * constructor registers it, even though it is declared below.
     */
    ContactlessTransactionReceiver mIntentReceiver = new PackIdTransactionReceiver(this);

    @Override
    @NotNull
    public String getName() {
        return "PackIdModule";
    }

    // Make a list for strings
    public static List<String> reactArrayToStringList(ReadableArray readableStringArray) {
        // A null array gives null, so initialization would throw at toArray if JavaScript passed
        // null.
        if (readableStringArray == null) {
            return null;
        }
        List<String> stringArrayList = new ArrayList<>(readableStringArray.size());
        for (int i = 0; i < readableStringArray.size(); i++)
            stringArrayList.add(readableStringArray.getString(i));
        return stringArrayList;
    }

    @ReactMethod
    public void initialization(ReadableArray configArray) {
        // The array needs at least three strings. With fewer, the indexing below throws
        // ArrayIndexOutOfBoundsException.
        String[] textsArray = PackIdModule.reactArrayToStringList(configArray).toArray(new String[0]);

        // LinkedHashMap keeps the keys in the order they are inserted here.
        Map<String, String> texts = new LinkedHashMap<>();
        texts.put("notification_transaction_in_progress", textsArray[0]);
        texts.put("notification_transaction_done", textsArray[1]);
        texts.put("notification_transaction_aborted", textsArray[2]);
        texts.put("notification_transaction_interrupted", textsArray[2]);

        getCurrentActivity().runOnUiThread(
                new UiRunnable(this, texts, 27)
        );
    }

    @ReactMethod
    public void startTransaction(String sharedKey, String transactionID) {
        packIdInstance.startBleTransaction(Octets.createOctets(sharedKey), Octets.createOctets(transactionID));
    }

    @ReactMethod
    public void startBle() {
        packIdInstance.startBle();
    }

    @ReactMethod
    public void stopBle() {
        packIdInstance.stopBle();
    }

    @ReactMethod
    public void refresh() {
        packIdInstance.update();
    }

    @ReactMethod
    public void registerId(String url) {
        // The URL is parsed once for the log line and again for register.
        System.out.println("PackID instance Started for register" + Uri.parse(url) + " " + url);


        try {
            packIdInstance.register(Uri.parse(url));
            // Blocks the bridge's calling thread for 300 ms after registering. Only
            // InterruptedException is caught, so exceptions from register propagate.
            Thread.sleep(300);
        } catch (InterruptedException e) {
            System.out.println("Error Occurred in register");
            e.printStackTrace();
        }


    }

    // Events for packid


    public void sendEvent(PackIdEvent event, WritableMap params) {
        // Events that arrive before the JavaScript runtime is active are dropped, not queued.
        if (!rContext.hasActiveCatalystInstance()) {
            return;

        }

        WritableMap data = Arguments.createMap();

        // JavaScript receives, for example, {data: params, status: event.status} on the
        // "PackIdEvents" channel.
        data.putMap("data", params);
        data.putInt("status", event.status);
        rContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("PackIdEvents", data);
    }
}
