package com.mellarel.app.mysanofi_workplace.STiD;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;

import com.evrivo.developmentkit.ArcBlue;
import com.evrivo.developmentkit.NFCService;
import com.evrivo.developmentkit.Vcard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class STiDNfcTest {
    static final String KEY = "00112233445566778899AABBCCDDEEFF";

    static NfcReader readerOfStoredCard(StidJs js) {
        shadowOf((KeyguardManager) js.app.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
        Vcard card = STiDBridgeTest.card("Alice", "0104", "00020A01");
        card.setSiteCode("1234");
        ArcBlue.instance.getCardManager().insertCard(card);
        js.bridge.refreshList();
        NFCService svc = Robolectric.setupService(NFCService.class);
        return new NfcReader(svc, "1234");
    }

    @Test
    public void aReaderAuthenticatesTheStoredCard() throws Exception {
        StidJs js = STiDBridgeTest.initialised(true);
        NfcReader reader = readerOfStoredCard(js);
        assertArrayEquals(new byte[]{0x0A, 0x01}, reader.readCard(CardServer.hex(KEY), 2));
        // The phone leaves the reader's field.
        reader.phone.onDeactivated(0);
        Map<String, Object> done = js.await(5, 1);
        assertEquals("Alice", done.get("vCardName"));
    }

    @Test
    public void aReaderOfAnotherApplicationIsNotAnswered() {
        StidJs js = STiDBridgeTest.initialised(true);
        NfcReader reader = readerOfStoredCard(js);
        assertNull(reader.select("A0000000031010A0000000031010A000"));
    }
}
