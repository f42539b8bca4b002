package net.brivarix.common.events;

/** The server's answer to an ingest: how many events it accepted. */
public record IngestResponse(int accepted) {}
