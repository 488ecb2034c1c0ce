package unnamed;

/**
 * Told just before a clip is reimported reversed or un-reversed (or its reversed copy is first
 * compiled for that); the cut screen pauses playback.
 */
public interface ClipReimportListener {

    void onBeforeReimport();
}
