/*
 * Secondary zipper callback for TimelineFragment. It ignores live moves and resizes, and at the
 * end of each it saves the Mark through SubtitleTimeline and reports it to the host with which =
 * 0.
 */
package unnamed;

import com.yixia.videomaster.widget.timeline.Mark;

final class OnMarkListener implements SecondaryZipperCallback {

    final TimelineFragment fragment;

    OnMarkListener(TimelineFragment fragment) {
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
        // A move end goes to onMarkStarted and a resize end to onMarkEnded, both skipped when the
        // host lacks the interface.
        if (fragment.markListener != null) {
            fragment.markListener.onMarkStarted(mark, 0);
        }
    }

    @Override
    public void onMarkResizeEnd(Mark mark) {
        SubtitleTimeline.updateMark(mark);
        if (fragment.markListener != null) {
            fragment.markListener.onMarkEnded(mark, 0);
        }
    }
}
