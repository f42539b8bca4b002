package net.brivarix.common.events;

/** The manifest the event API server offers. */
public record Manifest(String version) {}
