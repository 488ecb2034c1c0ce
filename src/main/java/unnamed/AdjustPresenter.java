package unnamed;

import com.yixia.videomaster.widget.timeline.Mark;

/**
 * Scroll-to-time, scroll-to-mark-by-id and mark commands meant for the subtitle-adjust timeline.
 */
public interface AdjustPresenter {

    void scrollToTime(float time);

    void showMarkById(String markId);

    void showMark(Mark mark);

    void reset();


}
