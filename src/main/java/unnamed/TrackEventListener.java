package unnamed;

/**
 * Called for moved overlays whose mark is on track 1 or 2.
 */
public interface TrackEventListener {
    void onTrackSelected(OverlayItem overlayItem);

    void onTrackChanged(OverlayItem overlayItem);
}
