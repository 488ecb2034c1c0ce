package unnamed;

/**
 * Callbacks for selection, removal, transformation (drag, scale or flip), rotation and deletion of
 * overlays.
 */
public interface OverlayEventListener {

    void onOverlaySelected(OverlayItem newOverlay);

    void onOverlayRemoved(OverlayItem removedOverlay);

    void onOverlayTransformed(OverlayItem changedOverlay);

    void onOverlayRotated(OverlayItem overlayOnRotate);

    void onOverlayDeleted(OverlayItem deletedOverlay);
}
