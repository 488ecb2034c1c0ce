package unnamed;

/**
 * Held by RegionEditFragment; its overlay listeners check it on an overlay scale.
 */
public interface MarkCallback {
}
