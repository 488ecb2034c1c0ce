/*
 * Declares the timeline widget operations that SecondaryTrackFactory forwards to: scrolling,
 * redrawing scales and three kinds of marks, toggling three tracks, mark selection and
 * overlap-popup handling.
 */
package unnamed;

import android.view.MotionEvent;

import com.yixia.videomaster.widget.timeline.Mark;

/**
 * Timeline view driven by a SecondaryTrackPanel that is attached through setTrackPanel.
 */
public interface TimelineEditor {

    /**
     * Takes Object, so the compiler does not check the panel's type. SecondaryTrackFactory passes
     * itself here.
     */
    void setTrackPanel(Object panel);

    void scrollTo(int scrollType, float timeLined);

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
