package unnamed;

/**
 * Held by RegionEditFragment; its overlay listeners check it on an overlay rotation.
 */
public interface SubtitleCallback {
}
