package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the statistics server on 127.0.0.1: it issues task tokens and records the events
 * whose sign it can check with the app key.
 */
public class StatisticsServer {

    /** One event that the server accepted. */
    public record Event(String token, int eventType, int num) {
    }

    private static final Pattern BODY = Pattern.compile("\\{'eventType':(-?\\d+),'num':(-?\\d+)}");

    private final String key;
    private final HttpServer http;
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final List<Event> events = new CopyOnWriteArrayList<>();

    public StatisticsServer(int port, String key) throws IOException {
        this.key = key;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/cash/task/getTaskToken", this::taskToken);
        http.createContext("/cash/event/callback", this::callback);
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The task tokens issued so far, by uid and package name. */
    public Map<String, String> issuedTokens() {
        return tokens;
    }

    public List<Event> events() {
        return events;
    }

    private void taskToken(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(exchange);
        String uid = form.get("uid");
        String packageName = form.get("packageName");
        if (uid == null || uid.isEmpty() || packageName == null || packageName.isEmpty()) {
            reply(exchange, 400, "{}");
            return;
        }
        String token = tokens.computeIfAbsent(uid + "/" + packageName, k -> UUID.randomUUID().toString());
        reply(exchange, 200, "{\"data\":{\"taskToken\":\"" + token + "\"}}");
    }

    private void callback(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(exchange);
        String token = exchange.getRequestHeaders().getFirst("token");
        String body = form.get("body");
        String sign = md5(body + key + form.get("nonce") + form.get("timestamp"));
        Matcher matcher = body == null ? null : BODY.matcher(body);
        if (token == null || token.isEmpty() || !sign.equals(form.get("sign")) || !matcher.matches()) {
            reply(exchange, 401, "{}");
            return;
        }
        events.add(new Event(token, Integer.parseInt(matcher.group(1)), Integer.parseInt(matcher.group(2))));
        reply(exchange, 200, "{}");
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = new HashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
