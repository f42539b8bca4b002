package net.brivarix.common.events;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

/**
 * Wire format utilities for event lines: snake_case keys, HTML escaping
 * disabled. Lines that fail to parse or lack an event id or type decode
 * to {@code null}.
 */
public final class EventCodec {

    private final Gson gson = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .disableHtmlEscaping()
            .create();

    public String encode(Event e) {
        return gson.toJson(e);
    }

    public Event decode(String line) {
        // Null and empty lines both decode to null without reaching Gson.
        if (line == null || line.isEmpty()) return null;
        try {
            Event e = gson.fromJson(line, Event.class);
            // Gson returns null for input holding only whitespace, so this guards before the field
            // checks.
            if (e == null) return null;
            // A line that parses but lacks an event id or type is treated like a malformed one.
            if (e.eventId() == null || e.type() == null) return null;
            return e;
        } catch (JsonSyntaxException ex) {
            return null;
        }
    }
}
