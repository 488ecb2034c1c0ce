/*
 * Turns MovieEditFragment's sticker layout events into calls on the fragment's listener fields,
 * which are read at event time and skipped when null. Removals are sorted by the mark's track id.
 * Text overlays drive the select and update listeners on delete and rotate. Selection also selects
 * the mark in SubtitleTimeline before notifying the tap listener.
 */
package unnamed;

import com.yixia.videomaster.widget.timeline.Mark;

final class StickerEventListener
        implements OverlayEventListener {

    final MovieEditFragment owner;

    StickerEventListener(MovieEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onOverlayDeleted(OverlayItem overlayItem) {
        // Only text overlays are reported here, and they are reported as a selection, not a
        // removal.
        if (overlayItem instanceof TextOverlayItem && null != owner.stickerSelectListener) {
            owner.stickerSelectListener.onStickerSelected(overlayItem);
        }
    }

    @Override
    public void onOverlayRemoved(OverlayItem overlayItem) {
        if (null != owner.trackListener) {
            Mark mark = overlayItem.getMark();
            // Track 1 is reported as a deleted subtitle and track 2 as a deleted sticker. Track 0
            // and other ids are ignored. The mark must not be null here.
            switch (mark.getTrackId()) {
                case 0:
                    break;
                case 1:
                    owner.trackListener.onSubtitleOverlayDeleted(overlayItem);
                    break;
                case 2:
                    owner.trackListener.onStickerOverlayDeleted(overlayItem);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onOverlayTransformed(OverlayItem overlayItem) {
        if (null != owner.overlayChangeListener) {
            owner.overlayChangeListener.onOverlayChanged(overlayItem);
        }
    }

    @Override
    public void onOverlayRotated(OverlayItem overlayItem) {
        if (overlayItem instanceof TextOverlayItem) {
            // For a text overlay the update listener is called first, then the select listener.
            if (null != owner.markUpdateListener) {
                owner.markUpdateListener.onMarkUpdated(overlayItem);
            }
            if (null != owner.stickerSelectListener) {
                owner.stickerSelectListener.onStickerSelected(overlayItem);
            }
        }
    }

    @Override
    public void onOverlaySelected(OverlayItem overlayItem) {

        // A null mark skips the timeline, but the tap listener still runs.
        Mark mark = overlayItem.getMark();
        if (null != mark) {
            SubtitleTimeline.selectMark(mark.getId());
        }
        if (null != owner.markTapListener) {
            owner.markTapListener.onMarkTapped(overlayItem);
        }

    }
}
