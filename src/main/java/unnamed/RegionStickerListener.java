/*
 * Adapts sticker layout events for RegionEditFragment. Rotating a text overlay opens
 * SubtitleEditActivity for its mark, and selecting an overlay selects its mark in SubtitleTimeline
 * by id. Removal, transform, rotation and selection also check the fragment's callback fields,
 * which are read at event time and may be null.
 */
package unnamed;

import com.yixia.videomaster.data.sticker.StickerSubtitleMark;
import com.yixia.videomaster.ui.subtitle.SubtitleEditActivity;
import com.yixia.videomaster.widget.timeline.Mark;

final class RegionStickerListener
        implements OverlayEventListener {

    final RegionEditFragment owner;

    RegionStickerListener(RegionEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onOverlayDeleted(OverlayItem overlayItem) {
    }

    @Override
    public void onOverlayRemoved(OverlayItem overlayItem) {
        // Removal and rotation cast the overlay to TextOverlayItem and its mark to
        // StickerSubtitleMark; any other overlay or mark type throws ClassCastException.
        StickerSubtitleMark mark = (StickerSubtitleMark) ((TextOverlayItem) overlayItem).getMark();
        if (null != owner.stickerCallback) {
            switch (mark.getTrackId()) {
                case 0: {
                    StickerCallback callback = owner.stickerCallback;
                    break;
                }
                case 1: {
                    StickerCallback callback = owner.stickerCallback;
                    break;
                }
                case 2: {
                    StickerCallback callback = owner.stickerCallback;
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    public void onOverlayTransformed(OverlayItem overlayItem) {
        if (null != owner.markCallback) {
            MarkCallback callback = owner.markCallback;
        }
    }

    @Override
    public void onOverlayRotated(OverlayItem overlayItem) {
        StickerSubtitleMark mark = (StickerSubtitleMark) ((TextOverlayItem) overlayItem).getMark();
        if (null != owner.subtitleCallback) {
            SubtitleCallback callback = owner.subtitleCallback;
        }
        // Starts the edit screen with the mark id from the fragment's activity whether or not
        // subtitleCallback is set, so the fragment must be attached.
        owner.getActivity().startActivity(SubtitleEditActivity.createIntent(owner.getContext(), mark.getId()));
    }

    @Override
    public void onOverlaySelected(OverlayItem overlayItem) {
        Mark mark = overlayItem.getMark();
        // Overlays without a mark skip the timeline selection.
        if (null != mark) {
            SubtitleTimeline.selectMark(mark.getId());
        }
        if (null != owner.trackCallback) {
            TrackCallback callback = owner.trackCallback;
        }

    }
}
