package com.mellarel.app.mysanofi_workplace.STiD;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;

import com.evrivo.developmentkit.ArcBlue;
import com.evrivo.developmentkit.Vcard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class STiDBleTest {

    static StidJs initialisedForBle() {
        StidJs js = new StidJs();
        shadowOf(js.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, false);
        shadowOf(js.app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        js.bridge.initSTiDBridge();
        Vcard card = STiDBridgeTest.card("Alice", "0104", "00020A01");
        card.setSiteCode("1234");
        ArcBlue.instance.getCardManager().insertCard(card);
        js.bridge.refreshList();
        js.idle();
        return js;
    }

    @Test
    public void aReaderInRangeIsOfferedAndTheCardAuthenticatedToIt() {
        StidJs js = initialisedForBle();
        BleReader reader = new BleReader("1234");
        reader.seenAt(-50);
        js.idle();
        Map<String, Object> detected = js.events(4).get(0);
        assertEquals(2, detected.get("mode"));
        assertEquals("Alice", ((Map<String, Object>) ((List<Object>) detected.get("cards")).get(0)).get("vCardName"));
        reader.acceptConnection("00112233445566778899AABBCCDDEEFF");
        Map<String, Object> done = js.await(5, 1);
        assertEquals("Alice", done.get("vCardName"));
        assertArrayEquals(new byte[]{0, 2, 0x0A, 1}, Arrays.copyOf(reader.cardData, 4));
    }

    @Test
    public void aReaderTooFarAwayIsNotOffered() {
        StidJs js = initialisedForBle();
        BleReader reader = new BleReader("1234");
        reader.seenAt(-90);
        js.idle();
        assertEquals(0, js.events(4).size());
    }

    @Test
    public void aScanStoppedAndStartedAgainFindsTheReader() {
        StidJs js = initialisedForBle();
        js.bridge.stopScan();
        js.bridge.startScan();
        new BleReader("1234").seenAt(-50);
        js.idle();
        assertEquals(1, js.events(4).size());
    }

}
