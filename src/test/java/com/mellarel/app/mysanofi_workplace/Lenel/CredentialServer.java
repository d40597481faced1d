package com.mellarel.app.mysanofi_workplace.Lenel;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for the credential server, on loopback: POST /authorize checks the user's PIN and hands
 * out a token; GET /credentials hands the token's holder the permissions (one per lock) and owners.
 * A refusal carries the device result code: 0x9071 for a wrong PIN, 0x9025 for an unknown token.
 */
class CredentialServer implements AutoCloseable {
    private final HttpServer server;
    private final String pin;
    private final JSONArray credentials = new JSONArray();
    private final JSONArray owners = new JSONArray();
    private String token;

    CredentialServer(String pin) throws IOException {
        this.pin = pin;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/authorize", this::authorize);
        server.createContext("/credentials", this::credentials);
        server.start();
    }

    String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** A permission to open the lock with this serial number. */
    CredentialServer permit(long serialNumber, String ownerName) throws Exception {
        credentials.put(new JSONObject().put("serialNumber", serialNumber).put("deviceName", "Door " + serialNumber)
                .put("deviceDescription", "Main entrance").put("ownerName", ownerName).put("permissionId", 7)
                .put("permissionName", "Staff").put("accessStartDate", 0).put("accessEndDate", Long.MAX_VALUE / 2)
                .put("latitude", 48.85).put("longitude", 2.35).put("setId", "set-1"));
        owners.put(new JSONObject().put("id", 1).put("name", ownerName).put("phone", "555-0100"));
        return this;
    }

    /** Withdraws the permission to open the lock with this serial number. */
    void withdraw(long serialNumber) {
        for (int i = credentials.length() - 1; i >= 0; i--) {
            if (credentials.optJSONObject(i).optLong("serialNumber") == serialNumber) {
                credentials.remove(i);
            }
        }
    }

    private void authorize(HttpExchange exchange) throws IOException {
        JSONObject body = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        if (pin.equals(body.optString("code"))) {
            token = UUID.randomUUID().toString();
            answer(exchange, 200, "{\"token\":\"" + token + "\"}");
        } else {
            answer(exchange, 401, "{\"code\":" + 0x9071 + "}");
        }
    }

    private void credentials(HttpExchange exchange) throws IOException {
        if (token != null && ("Bearer " + token).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            answer(exchange, 200, "{\"credentials\":" + credentials + ",\"owners\":" + owners + "}");
        } else {
            answer(exchange, 401, "{\"code\":" + 0x9025 + "}");
        }
    }

    private static JSONObject parse(String text) {
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
