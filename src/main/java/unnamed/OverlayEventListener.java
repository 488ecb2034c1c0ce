package unnamed;

/**
 * Callbacks for selection, move, scale, rotation and deletion of overlays.
 */
public interface OverlayEventListener {

    void onOverlaySelected(OverlayItem newOverlay);

    void onOverlayMoved(OverlayItem overlayOnMove);

    void onOverlayScaled(OverlayItem overlayOnScale);

    void onOverlayRotated(OverlayItem overlayOnRotate);

    void onOverlayDeleted(OverlayItem deletedOverlay);
}
