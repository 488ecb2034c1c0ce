/*
 * Operations the dubbing presenter offers: scroll and rescale the tracks, reload each track's
 * marks, enable tracks, open music selection, and start or stop recording. It also reports whether
 * a popup was closed and whether a touch lies in the mark list or on the record button.
 */
package unnamed;

import android.view.MotionEvent;

import com.yixia.videomaster.data.music.MusicMark;

public interface DubbingPresenterView {
    void refreshMainMusicMarks();
    void scrollTracksTo(int scaleIndex, float fraction);
    void updateScales();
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
