package com.mellarel.app.mysanofi_workplace.STiD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.job.JobParameters;
import android.os.Bundle;
import android.os.PersistableBundle;

import com.evrivo.developmentkit.ArcBlue;
import com.evrivo.developmentkit.UpdationJobService;
import com.evrivo.developmentkit.Util;
import com.evrivo.developmentkit.Vcard;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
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
            Map<String, Object> end = download(js, "U1", server.address());
            assertEquals(-1, end.get("statusCode"));
            assertEquals("STID_DL_SUCCESS", end.get("statusMessage"));
            assertEquals(List.of("Alice"), names(js.lastCards()));

            end = download(js, "U2", server.address());
            assertEquals("STID_DL_BAD_UUID", end.get("statusMessage"));
            assertEquals(2, js.events(2).size());
        }
    }

    @Test
    public void forceListRefreshRemovesWhatTheServerRevokedWhileAVisitorCardWaitsForItsVisit() throws Exception {
        StidJs js = STiDBridgeTest.initialised(true);
        try (CardServer server = new CardServer()) {
            server.cards.put("U1", packet("Alice"));
            server.cards.put("U2", packet("Bob").put("StartDateTime", "2999-01-01T00:00:00").put("EndDateTime", "2999-01-02T00:00:00"));
            download(js, "U1", server.address());
            download(js, "U2", server.address());
            assertEquals(List.of("Alice", "Bob"), names(js.lastCards()));

            server.revoked.add("U1");
            assertEquals(List.of("Bob"), names(forceListRefresh(js)));
        }
    }

    /** downloadVcard, and the event that ends it. */
    static Map<String, Object> download(StidJs js, String uuid, String server) {
        int ends = js.events(3).size();
        js.bridge.downloadVcard(uuid, server);
        return js.await(3, ends + 1);
    }

    /** forceListRefresh, with the host running the job the SDK scheduled; the cards listed after the update. */
    static List<Object> forceListRefresh(StidJs js) {
        int lists = js.events(1).size();
        js.bridge.forceListRefresh();
        UpdationJobService job = Robolectric.setupService(UpdationJobService.class);
        job.onStartJob(new JobParameters(null, null, ArcBlue.REVOKE_JOB_ID, new PersistableBundle(), new Bundle(),
                null, 0, false, false, false, null, null, null));
        js.await(1, lists + 2);
        return js.lastCards();
    }

    @Test
    public void anUnreachableServerEndsTheDownloadAndALaterUpdateStillRuns() throws Exception {
        StidJs js = STiDBridgeTest.initialised(true);
        try (CardServer server = new CardServer()) {
            server.cards.put("U1", packet("Alice"));
            download(js, "U1", server.address());
            // A port that a socket holds without listening: no server can take it, and every
            // connection to it is refused.
            try (Socket held = new Socket()) {
                held.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
                String down = "://127.0.0.1:" + held.getLocalPort() + "/";
                assertEquals("STID_DL_SERVER_SIDE_ERROR", download(js, "U2", down).get("statusMessage"));
            }
            assertEquals(List.of("Alice"), names(js.lastCards()));

            server.revoked.add("U1");
            assertEquals(List.of(), forceListRefresh(js));
        }
    }

    @Test
    public void anAnswerWithoutTheServersKeyIsNotOpenedUnderTheAllZeroSecret() throws Exception {
        StidJs js = STiDBridgeTest.initialised(true);
        try (CardServer server = new CardServer()) {
            server.cards.put("U1", packet("Alice"));
            server.keyless = true;
            assertEquals("STID_DL_SERVER_SIDE_ERROR", download(js, "U1", server.address()).get("statusMessage"));
            assertNull(ArcBlue.instance.getCardManager().getCardsCopy(true));
        }
    }

    @Test
    public void forceListRefreshTakesEachCardsTransferableFlagFromTheServer() throws Exception {
        StidJs js = STiDBridgeTest.initialised(true);
        try (CardServer server = new CardServer()) {
            server.cards.put("U1", packet("Alice"));
            download(js, "U1", server.address());
            assertEquals(0, storedCard().getIsTransferable());

            server.cards.get("U1").put("IsTransferAllowed", "1");
            forceListRefresh(js);
            assertEquals(1, storedCard().getIsTransferable());
        }
    }

    static Vcard storedCard() {
        return (Vcard) ArcBlue.instance.getCardManager().getCardsCopy(false).get(0);
    }
}
