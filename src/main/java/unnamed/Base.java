package unnamed;

/**
 * Marker type that ExtendedMarker extends; it has no members.
 */
public interface Base {
}
