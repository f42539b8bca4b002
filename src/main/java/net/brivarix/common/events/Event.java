package net.brivarix.common.events;

/** One event of the plug-in: its id and its type. */
public record Event(String eventId, String type) {}
