package com.mellarel.app.mysanofi_workplace.STiD;

import com.evrivo.developmentkit.UpdationJobService;
import com.orange.ListTask;
import com.orange.ReplyTask;
import com.orange.ServiceRequester;

import org.bouncycastle.math.ec.rfc7748.X25519;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the card server, on loopback. It answers the requests the SDK sends (a GET whose
 * path names the step and ends with the JSON of the request): the key exchange of a download, which
 * hands out the card of a known uuid with the server's time, and its two confirmations; and the
 * update run's key exchange (which gives the server's time too, and asks for the list step while
 * the server holds cards), report of cards (which names the revoked ones), list step (each listed
 * card's transferable flag, from its record) and confirmation. A confirmation answers with the status the phone sent. Answers are
 * encrypted with AES-CBC under the first 16 bytes of SHA-256 of the X25519 secret, as the SDK
 * decrypts them.
 *
 * The SDK prefixes each URL with a root its index helpers build (not a real scheme); the address
 * passed as the server ("://127.0.0.1:port/") follows it, and the URL handler registered here
 * opens that root as plain HTTP.
 */
final class CardServer implements AutoCloseable {
    final Map<String, JSONObject> cards = new HashMap<>();
    final Set<String> revoked = new HashSet<>();
    /** Set to answer a download with no public key, sealed under the key of an all-zero secret. */
    boolean keyless;
    private final ServerSocket socket;
    private byte[] sessionKey;

    CardServer() throws IOException {
        routeRoot();
        socket = new ServerSocket(0, 8, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::serve, "card-server");
        accept.setDaemon(true);
        accept.start();
    }

    /** What the app is given as the card server's address. */
    String address() {
        return "://127.0.0.1:" + socket.getLocalPort() + "/";
    }

    private static boolean routed;

    private static synchronized void routeRoot() {
        if (routed) {
            return;
        }
        String root = ServiceRequester.rootPath.toLowerCase();
        URL.setURLStreamHandlerFactory(protocol -> !protocol.equals(root) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                return new URL("http", url.getHost(), url.getPort(), url.getFile()).openConnection();
            }
        });
        routed = true;
    }

    private void serve() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
                String target = in.readLine().split(" ")[1].substring(1);
                while (!in.readLine().isEmpty()) {
                    // headers
                }
                byte[] body = answer(target).getBytes(StandardCharsets.UTF_8);
                OutputStream out = client.getOutputStream();
                out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n")
                        .getBytes(StandardCharsets.US_ASCII));
                out.write(body);
            } catch (Exception e) {
                if (!socket.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    private String answer(String target) throws Exception {
        int json = target.indexOf('{');
        String step = target.substring(0, json);
        JSONObject request = new JSONObject(target.substring(json));
        if (step.equals(ServiceRequester.pathOne)) {
            String server = newSession(request.getString("PublicKey"));
            if (keyless) {
                sessionKey = keyOf(new byte[X25519.POINT_SIZE]);
            }
            JSONObject card = cards.get(request.getString("UUID"));
            JSONObject plain = card == null ? status(1)
                    : status(0).put("RequestType", "0").put("Packet", card).put("ServerTime", TIME.format(Instant.now()));
            JSONObject answer = sealed(plain);
            return (keyless ? answer : answer.put("PublicKey", server)).toString();
        }
        if (step.equals(UpdationJobService.UPDATE_REQUEST_PART)) {
            String server = newSession(request.getString("PublicKey"));
            return sealed(status(0).put("IsTransfer", cards.isEmpty() ? "0" : "1").put("ServerTime", TIME.format(Instant.now())))
                    .put("PublicKey", server).toString();
        }
        JSONObject sent = new JSONObject(new String(open(request), StandardCharsets.US_ASCII));
        if (step.equals(ReplyTask.ENDPOINT_PATH)) {
            JSONArray gone = new JSONArray();
            for (String uuid : listed(sent)) {
                if (revoked.contains(uuid)) {
                    gone.put(new JSONObject().put(String.valueOf(gone.length() + 1), uuid));
                }
            }
            return sealed(status(0).put("UUIDList", gone)).toString();
        }
        if (step.equals(ListTask.PATH)) {
            JSONArray flags = new JSONArray();
            for (String uuid : listed(sent)) {
                if (cards.containsKey(uuid)) {
                    boolean transferable = cards.get(uuid).getString("IsTransferAllowed").equals("1");
                    flags.put(new JSONObject().put(String.valueOf(flags.length()), new JSONArray().put(uuid).put(transferable)));
                }
            }
            return sealed(status(0).put("UUIDList", flags)).toString();
        }
        // The download's confirmations and the update run's last step.
        return sealed(status(sent.getInt("StatusCode")).put("RequestType", "0")).toString();
    }

    /** The server's time as the SDK compares it with a visitor card's begin time. */
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ").withZone(ZoneOffset.UTC);

    /** The uuids of a UUIDList the phone sent, keyed from 1. */
    private static List<String> listed(JSONObject sent) throws Exception {
        List<String> uuids = new ArrayList<>();
        JSONArray listed = sent.getJSONArray("UUIDList");
        for (int i = 0; i < listed.length(); i++) {
            uuids.add(listed.getJSONObject(i).getString(String.valueOf(i + 1)));
        }
        return uuids;
    }

    private static JSONObject status(int code) throws Exception {
        return new JSONObject().put("StatusCode", String.valueOf(code));
    }

    private String newSession(String clientKey) throws Exception {
        byte[] secret = new byte[X25519.SCALAR_SIZE];
        X25519.generatePrivateKey(new SecureRandom(), secret);
        byte[] shared = new byte[X25519.POINT_SIZE];
        X25519.calculateAgreement(secret, 0, hex(clientKey), 0, shared, 0);
        sessionKey = keyOf(shared);
        byte[] publicKey = new byte[X25519.POINT_SIZE];
        X25519.generatePublicKey(secret, 0, publicKey, 0);
        return hex(publicKey);
    }

    /** The AES key of a shared secret: the first 16 bytes of its SHA-256. */
    private static byte[] keyOf(byte[] secret) throws Exception {
        return Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(secret), 16);
    }

    private JSONObject sealed(JSONObject plain) throws Exception {
        byte[] text = plain.toString().getBytes(StandardCharsets.US_ASCII);
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/ISO10126Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(sessionKey, "AES"), new IvParameterSpec(iv));
        return new JSONObject().put("Data", Base64.getEncoder().encodeToString(cipher.doFinal(text)))
                .put("IV", hex(iv)).put("DataHash", hex(MessageDigest.getInstance("SHA-256").digest(text)));
    }

    private byte[] open(JSONObject request) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/ISO10126Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(sessionKey, "AES"), new IvParameterSpec(hex(request.getString("IV"))));
        return cipher.doFinal(Base64.getMimeDecoder().decode(request.getString("Data")));
    }

    static String hex(byte[] bytes) {
        return HexFormat.of().withUpperCase().formatHex(bytes);
    }

    static byte[] hex(String text) {
        return HexFormat.of().parseHex(text);
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
