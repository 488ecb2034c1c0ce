package unnamed;

import com.yixia.videomaster.widget.timeline.Mark;

/**
 * Handles zipper handle edits: saves the mark, scrolls to the edited edge and reports with which =
 * 1. Move and resize are ignored.
 */
final class OnZipperMarkListener implements PrimaryZipperCallback {

    final TimelineFragment fragment;

    OnZipperMarkListener(TimelineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMarkResize(Mark mark) {

    }

    @Override
    public void onMarkMove(Mark mark) {

    }

    @Override
    public void onMarkMoveEnd(Mark mark) {
        SubtitleTimeline.updateMark(mark);
        fragment.scaleList.scrollTo(mark.getStart(), true, false, true, true);
        if (fragment.markListener != null) {
            fragment.markListener.onMarkStarted(mark, 1);
        }
    }

    @Override
    public void onMarkResizeEnd(Mark mark) {
        SubtitleTimeline.updateMark(mark);
        fragment.scaleList.scrollTo(mark.getEnd(), true, false, true, false);
        if (fragment.markListener != null) {
            fragment.markListener.onMarkEnded(mark, 1);
        }
    }
}
