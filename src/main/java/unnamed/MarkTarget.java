package unnamed;

/**
 * Held by RegionEditFragment; its overlay listeners check it on a centre tap.
 */
public interface MarkTarget {
}
