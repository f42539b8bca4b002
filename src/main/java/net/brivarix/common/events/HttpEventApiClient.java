/*
 * Sends event batches and fetches update manifests over HTTP, with HttpTransport building
 * authenticated requests per path. Both calls map JSON through a Gson set to snake_case keys and
 * share one private send that turns I/O failures and interruption into unchecked exceptions.
 * Ingest throws on a non-2xx status or empty body, while the manifest fetch returns null instead.
 */
package net.brivarix.common.events;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import net.brivarix.common.http.HttpTransport;

/**
 * {@link EventApiClient} backed by the {@code /api/v1/plugin/} endpoints,
 * built on {@link HttpTransport}.
 */
public final class HttpEventApiClient implements EventApiClient {

    private final HttpTransport transport;
    private final Gson gson = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .disableHtmlEscaping()
            .create();

    public HttpEventApiClient(String baseUrl, String token, String userAgent) {
        this(new HttpTransport(baseUrl, token, userAgent));
    }

    public HttpEventApiClient(HttpTransport transport) {
        this.transport = transport;
    }

    @Override
    public IngestResponse ingest(IngestBatch batch) {
        String body = gson.toJson(new IngestBody(batch.events()));
        HttpRequest req = transport.request("/api/v1/plugin/ingest")
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(body, StandardCharsets.UTF_8))
                .build();
        HttpResponse<String> resp = send(req);
        int code = resp.statusCode();
        // Integer division groups statuses by class: 204 / 100 = 2 passes, while 302 / 100 = 3
        // throws.
        if (code / 100 != 2) {
            throw new RuntimeException("ingest failed: HTTP " + code);
        }
        // Gson yields null for an empty body, so this check turns a blank 2xx reply into an error.
        IngestResponse parsed = gson.fromJson(resp.body(), IngestResponse.class);
        if (parsed == null) {
            throw new RuntimeException("ingest: empty response body");
        }
        return parsed;
    }

    @Override
    public Manifest fetchManifest(String currentVersion) {
        String path = "/api/v1/plugin/manifest";
        // A null or empty version omits the query; encoding keeps characters such as '&' or '+'
        // from breaking it.
        if (currentVersion != null && !currentVersion.isEmpty()) {
            path = path + "?version=" + java.net.URLEncoder.encode(
                    currentVersion, StandardCharsets.UTF_8);
        }
        HttpRequest req = transport.request(path).GET().build();
        HttpResponse<String> resp = send(req);
        int code = resp.statusCode();
        if (code == 304) return null;  // Not Modified
        // Callers cannot tell an error from Not Modified, since both give null.
        if (code / 100 != 2) return null;
        return gson.fromJson(resp.body(), Manifest.class);
    }

    private HttpResponse<String> send(HttpRequest req) {
        try {
            return transport.send(req);
        } catch (IOException e) {
            throw new RuntimeException("event api request failed", e);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so code up the stack still sees the interruption after
            // wrapping.
            Thread.currentThread().interrupt();
            throw new RuntimeException("event api request interrupted", e);
        }
    }

    /**
     * The component name makes the request JSON an object keyed "events" rather than a bare array.
     */
    private record IngestBody(java.util.List<Event> events) {}
}
