package unnamed;

import android.view.MotionEvent;

import com.yixia.videomaster.widget.timeline.Mark;

/**
 * Timeline view driven by a SecondaryTrackPanel that is attached through attachPresenter.
 */
public interface TimelineEditor extends MvpView<SecondaryTrackPanel> {

    void scrollTo(int scrollType, float timeLined);

    boolean isDraggingNow();

    void showPress();

    void hideSelection();

    void showSwipe();

    void hideSwipe();

    void setLocked(boolean isLock);

    void setFocused(boolean hasFocus);

    void setLoading(boolean isLoading);

    void updateMark(Mark mark);

    void highlightMark(Mark mark);

    boolean onTouch(MotionEvent ev);
}
