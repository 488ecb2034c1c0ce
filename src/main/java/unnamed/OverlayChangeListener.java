package unnamed;

/**
 * Called when the sticker layout reports that an overlay was dragged, scaled or flipped and the
 * change was written back to its mark.
 */
public interface OverlayChangeListener {
    void onOverlayChanged(OverlayItem overlayItem);
}
