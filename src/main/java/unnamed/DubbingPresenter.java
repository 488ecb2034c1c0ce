/*
 * Presenter for the dubbing screen that holds only its DubbingView. It forwards each
 * DubbingPresenterView call unchanged to that view, and for the three boolean queries it returns
 * the view's answer.
 */
package unnamed;

import android.view.MotionEvent;

import com.yixia.videomaster.data.music.MusicMark;

public final class DubbingPresenter implements DubbingPresenterView {
    private DubbingView presenterView;

    /**
     * The constructor is private, so this factory is the only way to build one.
     */
    public static DubbingPresenter create(DubbingView presenterView) {
        return new DubbingPresenter(presenterView);
    }

    private DubbingPresenter(DubbingView presenterView) {
        // checkNotNull rejects a null view. The view then receives this presenter through
        // setPresenter, so a single create call wires the view and the presenter both ways.
        this.presenterView = Preconditions.checkNotNull(presenterView);
        this.presenterView.setPresenter(this);
    }

    @Override
    public final void scrollTracksTo(int scaleIndex, float fraction) {
        presenterView.scrollTracksTo(scaleIndex, fraction);
    }

    @Override
    public final void updateScales() {
        presenterView.updateScales();
    }

    @Override
    public final void refreshMainMusicMarks() {
        presenterView.refreshMainMusicMarks();
    }

    @Override
    public final void refreshMusicMarks() {
        presenterView.refreshMusicMarks();
    }

    @Override
    public final void refreshRecordMarks() {
        presenterView.refreshRecordMarks();
    }

    @Override
    public final void openMusicSelect(MusicMark selectedMark) {
        presenterView.openMusicSelect(selectedMark);
    }

    @Override
    public final void setMainMusicTrackEnabled(boolean show) {
        presenterView.setMainMusicTrackEnabled(show);
    }

    @Override
    public final void setMusicTrackEnabled(boolean show) {
        presenterView.setMusicTrackEnabled(show);
    }

    @Override
    public final void setRecordTrackEnabled(boolean show) {
        presenterView.setRecordTrackEnabled(show);
    }

    @Override
    public final void startRecord(MusicMark selected) {
        presenterView.startRecord(selected);
    }

    @Override
    public final void stopRecording() {
        presenterView.stopRecording();
    }

    @Override
    public final boolean dismissPopup() {
        return presenterView.dismissPopup();
    }

    @Override
    public final boolean isTouchInMarkList(MotionEvent event) {
        return presenterView.isTouchInMarkList(event);
    }

    @Override
    public final boolean isTouchInRecordButton(MotionEvent event) {
        return presenterView.isTouchInRecordButton(event);
    }
}
