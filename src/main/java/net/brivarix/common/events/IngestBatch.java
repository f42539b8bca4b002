package net.brivarix.common.events;

import java.util.List;

/** The events sent in one ingest. */
public record IngestBatch(List<Event> events) {}
