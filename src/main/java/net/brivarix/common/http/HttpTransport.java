/*
 * Builds HTTP requests against one server and sends them with the JDK HttpClient. A caller gets a
 * builder from request, sets the method and body itself, builds it and passes it to send, which
 * blocks until the response arrives.
 */
package net.brivarix.common.http;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

/**
 * Requests to one server over {@link HttpClient}, each carrying the bearer token and the user
 * agent.
 */
public final class HttpTransport {

    private final HttpClient client = HttpClient.newHttpClient();
    private final String baseUrl;
    private final String token;
    private final String userAgent;

    public HttpTransport(String baseUrl, String token, String userAgent) {
        this.baseUrl = baseUrl;
        this.token = token;
        this.userAgent = userAgent;
    }

    public HttpRequest.Builder request(String path) {
        // The path is joined to the base URL by plain concatenation, so a slash at both ends gives
        // a double slash, and a malformed result makes URI.create throw IllegalArgumentException.
        return HttpRequest.newBuilder(URI.create(baseUrl + path))
                .header("Authorization", "Bearer " + token)
                .header("User-Agent", userAgent);
    }

    public HttpResponse<String> send(HttpRequest req) throws IOException, InterruptedException {
        // Any status, including 401 or 304, comes back as a response; only an I/O failure or an
        // interruption throws.
        return client.send(req, HttpResponse.BodyHandlers.ofString());
    }
}
