/*
 * Tests that EventCodec turns an Event into one JSON line and back, and that it gives null for
 * lines it cannot decode.
 */
package net.brivarix.common.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class EventCodecTest {

    private final EventCodec codec = new EventCodec();

    @Test
    public void encodesSnakeCaseUnescapedAndDecodesBack() {
        Event event = new Event("e-1", "<join>");
        String line = codec.encode(event);
        // Pins snake_case field names in declaration order, with < and > left unescaped.
        assertEquals("{\"event_id\":\"e-1\",\"type\":\"<join>\"}", line);
        assertEquals(event, codec.decode(line));
    }

    @Test
    public void decodesEmptyMalformedOrIncompleteLinesToNull() {
        assertNull(codec.decode(""));
        assertNull(codec.decode("   "));
        assertNull(codec.decode("{\"event_id\":"));
        // A line without event_id also gives null rather than an Event whose id is null.
        assertNull(codec.decode("{\"type\":\"join\"}"));
    }
}
