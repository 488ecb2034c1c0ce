/*
 * Receives text overlays from StickerEventListener on delete and rotate events.
 */
package unnamed;

public interface StickerSelectListener {
    void onStickerSelected(OverlayItem overlay);
}
