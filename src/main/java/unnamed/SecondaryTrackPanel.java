package unnamed;

import android.view.MotionEvent;

import com.yixia.videomaster.widget.timeline.Mark;

/**
 * Events for a timeline: scrolling, refreshing its scales and marks, enabling its tracks, mark
 * selection and the overlap popup.
 */
public interface SecondaryTrackPanel {

    void onScroll(int scrollType, float timeLined);

    void refreshScales();

    void refreshMovieMarks();

    void refreshStickerMarks();

    void refreshStaticMarks();

    void setFirstTrackEnabled(boolean enabled);

    void setSecondTrackEnabled(boolean enabled);

    void setThirdTrackEnabled(boolean enabled);

    void onMarkSelected(Mark mark);

    void onStickerMarkSelected(Mark mark);

    boolean dismissPopup();

    boolean isTouchOnOverlapList(MotionEvent ev);
}
