package unnamed;

import android.view.MotionEvent;

import com.yixia.videomaster.widget.timeline.Mark;

/**
 * Events from a timeline: scrolling, pressing, swiping, lock, focus, loading and mark changes.
 */
public interface SecondaryTrackPanel {

    void onScroll(int scrollType, float timeLined);

    void onPress();

    void onRelease();

    void onLockChanged(boolean locked);

    void onFocusChanged(boolean focus);

    void onLoadingChanged(boolean loading);

    void onMarkSelected(Mark mark);

    void onMarkMoved(Mark mark);

    void onSwipeStart();

    void onSwipeEnd();

    boolean isInteracting();

    boolean onTouchEvent(MotionEvent ev);
}
