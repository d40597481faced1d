package com.mellarel.app.mysanofi_workplace.STiD;

import static org.junit.Assert.assertEquals;

import android.app.job.JobParameters;
import android.os.Bundle;
import android.os.PersistableBundle;

import com.evrivo.developmentkit.ArcBlue;
import com.evrivo.developmentkit.UpdationJobService;
import com.evrivo.developmentkit.Util;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class STiDServerTest {

    /** A card as the server hands it out: its data may be shown, with one read/write key. */
    static JSONObject packet(String name) throws Exception {
        return new JSONObject().put("ConfName", Util.bytesToHex(("conf-" + name).getBytes(StandardCharsets.US_ASCII)))
                .put("VCardName", Util.bytesToHex(name.getBytes(StandardCharsets.US_ASCII)))
                .put("Options", "01").put("SiteCode", "1234").put("VCardData", "00020A01")
                .put("keyType", "false").put("CurrentReadWriteKey", "00112233445566778899AABBCCDDEEFF")
                .put("IsTransferAllowed", "0");
    }

    static List<String> names(List<Object> cards) {
        List<String> names = new ArrayList<>();
        for (Object card : cards) {
            names.add((String) ((Map<String, Object>) card).get("vCardName"));
        }
        return names;
    }

    @Test
    public void downloadVcard() throws Exception {
        StidJs js = STiDBridgeTest.initialised(true);
        try (CardServer server = new CardServer()) {
            server.cards.put("U1", packet("Alice"));
            js.bridge.downloadVcard("U1", server.address());
            Map<String, Object> end = js.await(3, 1);
            assertEquals(-1, end.get("statusCode"));
            assertEquals("STID_DL_SUCCESS", end.get("statusMessage"));
            assertEquals(List.of("Alice"), names(js.lastCards()));

            js.bridge.downloadVcard("U2", server.address());
            end = js.await(3, 2);
            assertEquals("STID_DL_BAD_UUID", end.get("statusMessage"));
            assertEquals(2, js.events(2).size());
        }
    }

    @Test
    public void forceListRefreshRemovesWhatTheServerRevoked() throws Exception {
        StidJs js = STiDBridgeTest.initialised(true);
        try (CardServer server = new CardServer()) {
            server.cards.put("U1", packet("Alice"));
            server.cards.put("U2", packet("Bob"));
            js.bridge.downloadVcard("U1", server.address());
            js.await(3, 1);
            js.bridge.downloadVcard("U2", server.address());
            js.await(3, 2);
            assertEquals(List.of("Alice", "Bob"), names(js.lastCards()));

            server.revoked.add("U1");
            int lists = js.events(1).size();
            js.bridge.forceListRefresh();
            // The host runs the job the SDK scheduled.
            UpdationJobService job = Robolectric.setupService(UpdationJobService.class);
            job.onStartJob(new JobParameters(null, null, ArcBlue.REVOKE_JOB_ID, new PersistableBundle(), new Bundle(),
                    null, 0, false, false, false, null, null, null));
            js.await(1, lists + 2);
            assertEquals(List.of("Bob"), names(js.lastCards()));
        }
    }
}
