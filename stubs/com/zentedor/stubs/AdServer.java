// Stand-in for the ZenteDor ad server, which is not rebuilt here: a small HTTP server on 127.0.0.1
// that answers the paths of RetrofitApi under /api/v1/, so that the SDK's own code can run against
// it. It needs only the JDK: java stubs/com/zentedor/stubs/AdServer.java PORT
package com.zentedor.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdServer {
    private static final AtomicInteger adIds = new AtomicInteger();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/v1/", AdServer::handle);
        server.start();
        System.out.println("AdServer listening on http://127.0.0.1:" + port + "/api/v1/");
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/api/v1/".length());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        System.out.println(exchange.getRequestMethod() + " " + path + " " + body);

        String userId = field(body, "uid", UUID.randomUUID().toString());
        String sessionId = field(body, "sid", UUID.randomUUID().toString());
        switch (path) {
            case "ad/req":
                String adUnit = field(body, "plc", "");
                if (adUnit.isEmpty()) {
                    send(exchange, 204, null);
                } else {
                    String creative = "<html><body style=\\\"margin:0;background:#1565c0;color:#fff\\\">"
                            + "<p>Test ad for " + adUnit.replace("\"", "") + "</p></body></html>";
                    send(exchange, 200, "{\"uid\":\"" + userId + "\",\"sid\":\"" + sessionId + "\","
                            + "\"w\":320,\"h\":50,\"pos\":\"Footer\","
                            + "\"tags\":[{\"adid\":\"ad-" + adIds.incrementAndGet() + "\",\"adm\":\"" + creative + "\"}]}");
                }
                break;
            case "ad/event/imp":
            case "ad/event/view":
            case "ad/event/click":
                send(exchange, 200, "{\"uid\":\"" + userId + "\",\"sid\":\"" + sessionId + "\"}");
                break;
            case "ad/client/log":
                send(exchange, 200, "{}");
                break;
            default:
                send(exchange, 404, null);
        }
    }

    /** The string value of a top-level key of the request's JSON, or the fallback when it is absent. */
    private static String field(String json, String key, String fallback) {
        Matcher matcher = Pattern.compile("\"" + key + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return matcher.find() ? matcher.group(1) : fallback;
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json == null ? new byte[0] : json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, json == null ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
