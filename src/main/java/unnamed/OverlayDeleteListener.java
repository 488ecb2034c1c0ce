package unnamed;

/**
 * Called when the user taps an overlay's delete icon: for a subtitle mark (track 1) or a sticker
 * mark (track 2). Implementers remove the mark.
 */
public interface OverlayDeleteListener {
    void onSubtitleOverlayDeleted(OverlayItem overlayItem);

    void onStickerOverlayDeleted(OverlayItem overlayItem);
}
