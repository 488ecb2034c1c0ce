package unnamed;

import android.view.MotionEvent;

import com.yixia.videomaster.widget.timeline.Mark;

/**
 * Panel that passes every event to a single editor, one editor method per event.
 */
public final class SecondaryTrackFactory implements SecondaryTrackPanel {


    public static SecondaryTrackFactory create(TimelineEditor view) {
        return new SecondaryTrackFactory(view);
    }

    private TimelineEditor view;

    private SecondaryTrackFactory(TimelineEditor view) {
        this.view = Preconditions.checkNotNull(view);
        // Attaching in the constructor means no panel exists without being registered with its
        // editor.
        view.attachPresenter(this);
    }

    @Override
    public void onScroll(int scrollType, float timeLined) {
        view.scrollTo(scrollType, timeLined);
    }

    @Override
    public void onPress() {
        view.showPress();
    }

    @Override
    public void onRelease() {
        view.hideSelection();
    }

    @Override
    public void onSwipeStart() {
        view.showSwipe();
    }

    @Override
    public void onSwipeEnd() {
        view.hideSwipe();
    }

    @Override
    public void onLockChanged(boolean locked) {
        view.setLocked(locked);
    }

    @Override
    public void onFocusChanged(boolean focus) {
        view.setFocused(focus);
    }

    @Override
    public void onLoadingChanged(boolean loading) {
        view.setLoading(loading);
    }

    /**
     * A selection maps to updateMark, while a move maps to highlightMark.
     */
    @Override
    public void onMarkSelected(Mark mark) {
        view.updateMark(mark);
    }

    @Override
    public void onMarkMoved(Mark mark) {
        view.highlightMark(mark);
    }

    /**
     * The panel counts as interacting only while the editor reports a drag in progress.
     */
    @Override
    public boolean isInteracting() {
        return view.isDraggingNow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return view.onTouch(ev);
    }
}
