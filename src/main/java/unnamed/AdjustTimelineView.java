package unnamed;

import com.yixia.videomaster.widget.timeline.Mark;

/**
 * The subtitle-adjust timeline: scrolls to a time, or to a mark given by id, and shows a mark.
 */
public interface AdjustTimelineView {

    void scrollToTime(float time);

    void showMarkById(String markId);

    void showMark(Mark mark);

    void reset();
}
