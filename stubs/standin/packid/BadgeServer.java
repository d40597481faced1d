// Stand-in for the badge server (a server the app can't reach here): over HTTP on loopback, it
// enrols a phone by the code of its enrolment link (POST /register?code=) and serves the enrolled
// user's badges as JSON (GET /badges?user=).
package standin.packid;

import com.google.gson.Gson;
import com.orange.oab.contactless.packid.hce.user.wallet.Badge;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class BadgeServer implements Closeable {
    private final HttpServer http;
    private final Map<String, String> usersByCode = new ConcurrentHashMap<>();
    private final Map<String, List<Badge>> badgesByUser = new ConcurrentHashMap<>();

    public BadgeServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/register", exchange -> {
            String user = usersByCode.get(query(exchange, "code"));
            reply(exchange, user == null ? 403 : 200, new Gson().toJson(Collections.singletonMap("user", user)));
        });
        http.createContext("/badges", exchange -> {
            List<Badge> badges = badgesByUser.get(query(exchange, "user"));
            reply(exchange, badges == null ? 404 : 200, new Gson().toJson(badges));
        });
        http.start();
    }

    /** The enrolment link that enrols a phone as the user. */
    public String enrolmentLink(String code, String user) {
        usersByCode.put(code, user);
        badgesByUser.putIfAbsent(user, Collections.emptyList());
        InetSocketAddress address = http.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + "/register?code=" + code;
    }

    public void setBadges(String user, Badge... badges) {
        badgesByUser.put(user, Arrays.asList(badges));
    }

    private static String query(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts[0].equals(name) && parts.length == 2) {
                return URLDecoder.decode(parts[1], StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    private static void reply(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        http.stop(0);
    }
}
