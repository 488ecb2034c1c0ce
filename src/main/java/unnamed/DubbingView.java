/*
 * Contract the presenter drives on the dubbing screen. It matches DubbingPresenterView method for
 * method and receives its presenter through MvpView's setPresenter.
 */
package unnamed;

import android.view.MotionEvent;

import com.yixia.videomaster.data.music.MusicMark;

public interface DubbingView extends MvpView<DubbingPresenterView> {
    void scrollTracksTo(int scaleIndex, float fraction);
    void updateScales();
    void refreshMainMusicMarks();
    void refreshMusicMarks();
    void refreshRecordMarks();
    void stopRecording();
    void openMusicSelect(MusicMark selectedMark);
    boolean dismissPopup();
    boolean isTouchInMarkList(MotionEvent event);
    boolean isTouchInRecordButton(MotionEvent event);
    void setMainMusicTrackEnabled(boolean show);
    void setMusicTrackEnabled(boolean show);
    void setRecordTrackEnabled(boolean show);
    void startRecord(MusicMark selected);
}
