package net.brivarix.common.events;

/** Client of the plug-in's event API server. */
public interface EventApiClient {

    IngestResponse ingest(IngestBatch batch);

    /**
     * Null when currentVersion is newest; a null currentVersion still fetches the manifest.
     */
    Manifest fetchManifest(String currentVersion);
}
