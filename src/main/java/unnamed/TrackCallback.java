package unnamed;

/**
 * Held by RegionEditFragment; its overlay listeners check it on an overlay selection.
 */
public interface TrackCallback {
}
