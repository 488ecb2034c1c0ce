/*
 * Forwards mark taps, drags and drops from the timeline to the host's MarkDragListener, passing
 * the position percent through unchanged; events are dropped while fontListener is null, as after
 * a failed cast in onAttach.
 */
package unnamed;

import com.yixia.videomaster.widget.timeline.Mark;

final class TimelineMarkListener implements MarkListener {
    final SubtitleTimelineFragment fragment;

    TimelineMarkListener(SubtitleTimelineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMarkSelected(Mark mark) {
        if (fragment.fontListener != null) {
            fragment.fontListener.onMarkTapped(mark);
        }
    }

    @Override
    public void onMarkMoved(float percent, Mark mark) {
        if (fragment.fontListener != null) {
            fragment.fontListener.onMarkDragged(percent, mark);
        }
    }

    @Override
    public void onMarkDropped(float percent, Mark mark) {
        if (fragment.fontListener != null) {
            fragment.fontListener.onMarkDragEnded(percent, mark);
        }
    }
}
