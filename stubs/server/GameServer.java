/*
 * Stand-in for the game's servers (not here): login verification (oauthLoginServer) and order ids
 * (orderServer), on 127.0.0.1 at the port that src/main/AndroidManifest.xml names for them.
 * Run it with: java stubs/server/GameServer.java
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class GameServer {

    static final int PORT = 8093;

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/login", exchange -> {
            Map<String, String> form = form(exchange);
            String token = form.getOrDefault("token", "");
            answer(exchange, token.isEmpty() ? "{\"status\":\"fail\"}"
                    : "{\"status\":\"ok\",\"ext\":\"" + form.getOrDefault("mid", "") + "\"}");
        });
        server.createContext("/order", exchange -> {
            form(exchange);
            answer(exchange, "{\"status\":\"ok\",\"data\":{\"order_id\":\"" + UUID.randomUUID() + "\"}}");
        });
        server.start();
        System.out.println("GameServer on 127.0.0.1:" + PORT);
    }

    static Map<String, String> form(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        System.out.println(exchange.getRequestURI() + " " + body);
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
