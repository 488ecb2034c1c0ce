/*
 * Implements SecondaryTrackPanel by forwarding every call to the TimelineEditor it wraps and
 * returning the editor's results unchanged. Only onScroll changes name, becoming scrollTo.
 * Building one through create also registers it with that editor, so from then on the editor and
 * the panel refer to each other.
 */
package unnamed;

import android.view.MotionEvent;

import com.yixia.videomaster.widget.timeline.Mark;

public final class SecondaryTrackFactory implements SecondaryTrackPanel {


    /**
     * This is the only way to build one, as the constructor is private. The returned instance is
     * already attached to view.
     */
    public static SecondaryTrackFactory create(TimelineEditor view) {
        return new SecondaryTrackFactory(view);
    }

    private TimelineEditor view;

    private SecondaryTrackFactory(TimelineEditor view) {
        this.view = Preconditions.checkNotNull(view);
        // Registering here gives the editor this object before create returns.
        view.setTrackPanel(this);
    }

    @Override
    public void onScroll(int scrollType, float timeLined) {
        view.scrollTo(scrollType, timeLined);
    }

    @Override
    public void refreshScales() {
        view.refreshScales();
    }

    @Override
    public void refreshMovieMarks() {
        view.refreshMovieMarks();
    }

    @Override
    public void refreshStickerMarks() {
        view.refreshStickerMarks();
    }

    @Override
    public void refreshStaticMarks() {
        view.refreshStaticMarks();
    }

    @Override
    public void setFirstTrackEnabled(boolean enabled) {
        view.setFirstTrackEnabled(enabled);
    }

    @Override
    public void setSecondTrackEnabled(boolean enabled) {
        view.setSecondTrackEnabled(enabled);
    }

    @Override
    public void setThirdTrackEnabled(boolean enabled) {
        view.setThirdTrackEnabled(enabled);
    }

    @Override
    public void onMarkSelected(Mark mark) {
        view.onMarkSelected(mark);
    }

    @Override
    public void onStickerMarkSelected(Mark mark) {
        view.onStickerMarkSelected(mark);
    }

    @Override
    public boolean dismissPopup() {
        return view.dismissPopup();
    }

    @Override
    public boolean isTouchOnOverlapList(MotionEvent ev) {
        return view.isTouchOnOverlapList(ev);
    }
}
