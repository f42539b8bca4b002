// Stand-in for the plug-in's event API server, which cannot be had here.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** Ingest and manifest on loopback, for one bearer token. Arguments: port, token, version. */
public final class PluginApiStub {

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), args[1], args[2]);
    }

    public static HttpServer start(int port, String token, String version) throws IOException {
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/v1/plugin/ingest", ex -> {
            if (!authorized(ex, token)) return;
            JsonArray events = JsonParser.parseString(new String(
                    ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonArray("events");
            events.forEach(e -> System.out.println("received " + e));
            reply(ex, 200, "{\"accepted\":" + events.size() + "}");
        });
        server.createContext("/api/v1/plugin/manifest", ex -> {
            if (!authorized(ex, token)) return;
            if (("version=" + version).equals(ex.getRequestURI().getQuery())) reply(ex, 304, "");
            else reply(ex, 200, "{\"version\":\"" + version + "\"}");
        });
        server.start();
        return server;
    }

    private static boolean authorized(HttpExchange ex, String token) throws IOException {
        boolean ok = ("Bearer " + token).equals(ex.getRequestHeaders().getFirst("Authorization"));
        if (!ok) reply(ex, 401, "");
        return ok;
    }

    private static void reply(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }
}
