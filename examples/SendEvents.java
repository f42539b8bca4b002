import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import net.brivarix.common.events.*;

/**
 * Sends the event lines of standard input in one batch, then asks for a newer manifest.
 * Arguments: base URL, token, current version.
 */
public class SendEvents {

    /**
     * Each stdin line is decoded alone; empty, malformed or incomplete lines decode to null and
     * are only reported, never sent.
     */
    public static void main(String[] args) throws Exception {
        EventCodec codec = new EventCodec();
        List<Event> events = new ArrayList<>();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            Event e = codec.decode(line);
            if (e == null) System.out.println("skipped: " + line);
            else events.add(e);
        }
        // Arguments are base URL, then token; the user agent is fixed.
        EventApiClient client = new HttpEventApiClient(args[0], args[1], "brivarix-example");
        System.out.println(client.ingest(new IngestBatch(events)).accepted() + " accepted");
        Manifest manifest = client.fetchManifest(args[2]);
        // Null means either no newer version or a refused request; the two cannot be told apart.
        System.out.println(manifest == null ? "unchanged" : "newer: " + manifest.version());
    }
}
