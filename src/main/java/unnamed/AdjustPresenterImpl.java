/*
 * Passes AdjustPresenter calls to an AdjustTimelineView given once at construction. It keeps no
 * state besides that reference, so the view alone decides what scrolling, showing a mark and reset
 * do.
 */
package unnamed;

import com.yixia.videomaster.widget.timeline.Mark;

/**
 * Forwards every call unchanged to its timeline view, which must not be null.
 */
public final class AdjustPresenterImpl implements AdjustPresenter {

    private AdjustTimelineView view;

    public AdjustPresenterImpl(AdjustTimelineView view) {
        this.view = Preconditions.checkNotNull(view);
    }

    @Override
    public void scrollToTime(float time) {
        view.scrollToTime(time);
    }

    @Override
    public void showMarkById(String markId) {
        view.showMarkById(markId);
    }

    @Override
    public void showMark(Mark mark) {
        view.showMark(mark);
    }

    @Override
    public void reset() {
        view.reset();
    }
}
