package unnamed;

/**
 * Called when the sticker layout reports that an overlay was scaled.
 */
public interface MarkRemoveListener {
    void onMarkRemoved(OverlayItem overlayItem);
}
