/*
 * Center-tap adapter for MovieEditFragment's sticker layout; it passes the tapped overlay to the
 * fragment's markMoveListener when one is set.
 */
package unnamed;

final class StickerCenterListener
        implements OverlayTapListener {

    final MovieEditFragment owner;

    StickerCenterListener(MovieEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onOverlayTapped(OverlayItem overlayItem) {
        if (null != owner.markMoveListener) {
            owner.markMoveListener.onStickerMoved(overlayItem);
        }
    }
}
