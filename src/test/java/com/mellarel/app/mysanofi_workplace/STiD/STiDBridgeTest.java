package com.mellarel.app.mysanofi_workplace.STiD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.evrivo.developmentkit.ArcBlue;
import com.evrivo.developmentkit.Util;
import com.evrivo.developmentkit.Vcard;
import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.orange.CardDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class STiDBridgeTest {

    static Vcard card(String name, String options, String data) {
        Vcard card = new Vcard(true);
        card.setId(name);
        card.setConfName(Util.bytesToHex(("conf-" + name).getBytes(StandardCharsets.US_ASCII)));
        card.setName(Util.bytesToHex(name.getBytes(StandardCharsets.US_ASCII)));
        card.setOptions(options);
        card.setSiteCode(Vcard.SITE_CODE);
        card.setData(data);
        card.setKey(2, "00112233445566778899AABBCCDDEEFF");
        card.uuid = "uuid-" + name;
        card.setStatus(1);
        return card;
    }

    static StidJs initialised(boolean nfc) {
        StidJs js = new StidJs();
        shadowOf(js.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, nfc);
        js.bridge.initSTiDBridge();
        js.idle();
        return js;
    }

    @Test
    public void initInNfcMode() {
        StidJs js = initialised(true);
        assertEquals(1, js.events(0).size());
    }

    @Test
    public void initInBleModeAsksForTheScanPermissionFirst() {
        StidJs js = initialised(false);
        assertEquals(0, js.events(0).size());
        String[] asked = shadowOf(js.context.getCurrentActivity()).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.BLUETOOTH_SCAN, asked[0]);

        shadowOf(js.app).grantPermissions(asked);
        js.bridge.onRequestPermissionsResult(STiDBridge.PERMISSIONS_REQUEST_ANDROID_12, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        js.idle();
        assertEquals(1, js.events(0).size());
        assertFalse(ArcBlue.instance.isNfcEnabled());
    }

    @Test
    public void aPermissionGrantedInTheActivityStartsTheBridgeThatAskedForIt() {
        StidJs js = new StidJs();
        shadowOf(js.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, false);
        Activity activity = js.context.getCurrentActivity();
        // The bridge that the app's own host made when the activity started.
        ReactContext host = ((ReactApplication) js.app).getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
        ((STiDBridge) host.getNativeModule("STiDModule")).initSTiDBridge();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        shadowOf(js.app).grantPermissions(asked);

        activity.onRequestPermissionsResult(STiDBridge.PERMISSIONS_REQUEST_ANDROID_12, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        js.idle();
        assertTrue(host.getJSCalls().stream().anyMatch(call -> "STiDEvents".equals(call.args.get(0))
                && Integer.valueOf(0).equals(((ReadableMap) call.args.get(1)).toHashMap().get("status"))));
    }

    @Test
    public void theHostResumingSendsTheListAgain() {
        StidJs js = initialised(true);
        int lists = js.events(1).size();
        js.context.onHostResume(js.context.getCurrentActivity());
        assertEquals(lists + 1, js.events(1).size());
    }

    @Test
    public void refreshListSendsTheStoredCards() {
        StidJs js = initialised(true);
        js.bridge.refreshList();
        assertEquals(List.of(), js.lastCards());

        CardDatabase cards = ArcBlue.instance.getCardManager();
        cards.insertCard(card("Alice", "0104", "00020A01"));
        cards.insertCard(card("Bob", "8004", "0002BEEF"));
        js.bridge.refreshList();
        List<Object> list = js.lastCards();
        assertEquals(2, list.size());
        Map<String, Object> alice = (Map<String, Object>) list.get(0);
        assertEquals("Alice", alice.get("vCardName"));
        assertEquals(3, alice.get("type"));
        // Displayable data in BCD: the hex PID read as a decimal number.
        assertEquals("2561", alice.get("pid"));
        Map<String, Object> bob = (Map<String, Object>) list.get(1);
        assertEquals("Bob", bob.get("vCardName"));
        // Bob's data may not be shown.
        assertEquals("0", bob.get("pid"));
    }

    @Test
    public void scanInNfcModeTurnsTheNfcAnswerOnAndOff() {
        StidJs js = initialised(true);
        js.bridge.stopScan();
        assertFalse(ArcBlue.instance.isNfcEnabled());
        js.bridge.startScan();
        assertTrue(ArcBlue.instance.isNfcEnabled());
    }
}
