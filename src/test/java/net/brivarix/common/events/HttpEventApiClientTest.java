/*
 * Runs HttpEventApiClient against PluginApiStub on loopback. A fresh server with token secret and
 * version 1.1 is started before each test and stopped after it.
 */
package net.brivarix.common.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.sun.net.httpserver.HttpServer;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import stubs.PluginApiStub;

public class HttpEventApiClientTest {

    private HttpServer server;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, which client() reads back from the server
        // address.
        server = PluginApiStub.start(0, "secret", "1.1");
    }

    @After
    public void stop() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    private EventApiClient client(String token) {
        return new HttpEventApiClient(
                "http://localhost:" + server.getAddress().getPort(), token, "test");
    }

    @Test
    public void ingestsABatch() {
        List<Event> events = List.of(new Event("e-1", "join"), new Event("e-2", "quit"));
        assertEquals(2, client("secret").ingest(new IngestBatch(events)).accepted());
    }

    @Test
    public void fetchesTheManifestUnlessCurrent() {
        assertEquals("1.1", client("secret").fetchManifest("1.0").version());
        assertEquals("1.1", client("secret").fetchManifest(null).version());
        // The stub answers 304 when the query names its own version, and the client turns that
        // into null; a null current version still gets the manifest.
        assertNull(client("secret").fetchManifest("1.1"));
    }

    @Test
    public void refusedRequestsThrowOrGiveNull() {
        EventApiClient stranger = client("wrong");
        // A wrong token gets a 401 from the stub, so ingest throws, while fetchManifest gives
        // null, the same as for an unchanged manifest.
        assertThrows(RuntimeException.class, () -> stranger.ingest(new IngestBatch(List.of())));
        assertNull(stranger.fetchManifest("1.0"));
    }
}
