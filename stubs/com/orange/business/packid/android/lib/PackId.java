// Stand-in for the badge SDK's PackId (the SDK is not served): enrols the phone with the badge
// server, keeps the user's badges up to date, runs the BLE service, and badges at a reader over
// Bluetooth. The badge server's address comes from the enrolment link the app is given.
package com.orange.business.packid.android.lib;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.orange.BadgeUpdateResult;
import com.orange.PackIdChannel;
import com.orange.PackIdStrings;
import com.orange.oab.contactless.packid.hce.user.wallet.Badge;
import com.orange.oab.contactless.packid.livedata.LiveObjects;

import fr.welnetra.binary.Octets;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PackId {
    /** The reader's service: the phone reads CHALLENGE, writes its answer to RESPONSE, reads RESULT. */
    public static final UUID READER_SERVICE = UUID.fromString("6e6b5a10-7a41-4c8e-9a61-3f0c2b1d0001");
    public static final UUID READER_CHALLENGE = UUID.fromString("6e6b5a10-7a41-4c8e-9a61-3f0c2b1d0002");
    public static final UUID READER_RESPONSE = UUID.fromString("6e6b5a10-7a41-4c8e-9a61-3f0c2b1d0003");
    public static final UUID READER_RESULT = UUID.fromString("6e6b5a10-7a41-4c8e-9a61-3f0c2b1d0004");

    private static final Gson GSON = new Gson();
    private final Context context;
    private final SharedPreferences store;

    public PackId(Context context) {
        this.context = context.getApplicationContext();
        this.store = context.getSharedPreferences("packid", Context.MODE_PRIVATE);
    }

    /** Creates the notification channels and keeps the host's notification texts, by string resource name. */
    public void setup(Map<String, String> texts) {
        PackIdStrings.from(context).putAll(texts);
        for (PackIdChannel channel : PackIdChannel.allChannels()) {
            channel.createChannel(context);
        }
    }

    /** Enrols with the server the link names, by the code the link carries; the server answers the user's id. */
    public void register(Uri link) {
        try {
            JsonObject answer = GSON.fromJson(request(link.toString(), "POST"), JsonObject.class);
            store.edit().putString("server", link.getScheme() + "://" + link.getEncodedAuthority())
                    .putString("user", answer.get("user").getAsString()).remove("badges").apply();
        } catch (IOException e) {
            Log.w("PackId", "Registration failed", e);
        }
    }

    /** Fetches the user's badges and posts to LiveObjects those added and removed since the last update (null when it fails). */
    public void update() {
        BadgeUpdateResult result = null;
        try {
            String server = store.getString("server", null);
            if (server == null) throw new IOException("Not registered");
            String badges = request(server + "/badges?user=" + Uri.encode(store.getString("user", "")), "GET");
            List<Badge> now = Arrays.asList(GSON.fromJson(badges, Badge[].class));
            List<Badge> before = Arrays.asList(GSON.fromJson(store.getString("badges", "[]"), Badge[].class));
            List<Badge> added = new ArrayList<>(now);
            added.removeAll(before);
            List<Badge> removed = new ArrayList<>(before);
            removed.removeAll(now);
            result = new BadgeUpdateResult(added, removed);
            store.edit().putString("badges", badges).apply();
        } catch (IOException e) {
            Log.w("PackId", "Update failed", e);
        }
        LiveObjects.INSTANCE.userUpdated(result);
    }

    public void startBle() {
        context.startForegroundService(new Intent(context, PackIdBleService.class));
    }

    public void stopBle() {
        context.stopService(new Intent(context, PackIdBleService.class));
    }

    /** Badges at the nearest reader; the result is broadcast to ContactlessTransactionReceiver. */
    public void startBleTransaction(Octets sharedKey, Octets transactionId) {
        new BleTransaction(context, sharedKey.toByteArray(), transactionId).start();
    }

    private static String request(String url, String method) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException(method + " " + url + ": " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }
}
