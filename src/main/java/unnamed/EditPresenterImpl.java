/*
 * Relays each presenter event to the EditView it was created with, one view call per event, and
 * keeps no state beyond that view. The view and presenter are linked both ways at construction:
 * create builds the presenter, and the constructor hands it to the view through setPresenter, so
 * callers need not register it themselves. The lock change is the only event that transforms its
 * input, turning it into a sticker visibility flag.
 */
package unnamed;

import com.yixia.videomaster.widget.timeline.Mark;

import java.util.List;

public final class EditPresenterImpl implements EditPresenter {

    private EditView view;

    public static EditPresenterImpl create(EditView view) {
        return new EditPresenterImpl(view);
    }

    /**
     * The view is checked non-null and stored before setPresenter is called, so the view only
     * receives a presenter whose view field is already set.
     */
    private EditPresenterImpl(EditView view) {
        this.view = Preconditions.checkNotNull(view);
        this.view.setPresenter(this);
    }

    @Override
    public void onPlayRequested() {
        view.startPlayback();
    }

    @Override
    public void onSeek(float time, int mode) {
        view.seekPlayback(time, mode);
    }

    @Override
    public void onPauseRequested() {
        view.pausePlayback();
    }

    @Override
    public void onMarksAdded(List<? extends Mark> marks) {
        view.setMarks(marks);
    }

    @Override
    public void onMarksUpdated(List<? extends Mark> marks) {
        view.updateMarks(marks);
    }

    @Override
    public void onMarksAddedWithSelection(List<? extends Mark> marks, boolean removeExist, boolean byFilter, Mark editedMark) {
        view.addMarks(marks, removeExist, byFilter, editedMark);
    }

    @Override
    public void onClearStickerMarks() {
        view.clearStickerMarks();
    }

    @Override
    public void onShowCrossLines() {
        view.showCrossLines();
    }

    @Override
    public void onHideCrossLines() {
        view.hideCrossLines();
    }

    @Override
    public void onToolbarRefresh() {
        view.refreshToolbar();
    }

    @Override
    public void onLockStateChanged(boolean locked) {
        // Locked maps to hidden stickers: true hides them and false shows them.
        boolean unlocked = !locked;
        view.setStickersVisible(unlocked);
    }

    @Override
    public void onFrameRatioChanged(float ratio) {
        view.setFrameRatio(ratio);
    }

    @Override
    public void onSubtitleSelected(Mark editedMark, boolean requestReLayout) {
        view.updateSubtitleMark(editedMark, requestReLayout);
    }

    @Override
    public void onLimitMarkChanged(String markId) {
        view.setLimitMarkId(markId);
    }

    @Override
    public void onPlayRangeChanged(int startIndex, int endIndex, float startPosition, float endPosition) {
        view.setPlayRange(startIndex, endIndex, startPosition, endPosition);
    }
}
