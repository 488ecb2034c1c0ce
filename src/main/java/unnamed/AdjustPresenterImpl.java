package unnamed;

import com.yixia.videomaster.widget.timeline.Mark;

/**
 * Forwards every call unchanged to its preview view, which must not be null.
 */
public final class AdjustPresenterImpl implements AdjustPresenter {

    private PreviewView view;

    public AdjustPresenterImpl(PreviewView view) {
        this.view = Preconditions.checkNotNull(view);
    }

    @Override
    public void setAdjustment(float adjustment) {
        view.setAdjustment(adjustment);
    }

    @Override
    public void showText(String text) {
        view.showText(text);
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
