/*
 * Declares the events a presenter for the video edit screen receives, covering playback control,
 * timeline marks and subtitles, sticker lock state, frame ratio and play range. EditPresenterImpl
 * relays each one to an EditView.
 */
package unnamed;

import com.yixia.videomaster.widget.timeline.Mark;

import java.util.List;

public interface EditPresenter {

    void onPlayRequested();

    void onMarksAdded(List<? extends Mark> marks);

    void onMarksAddedWithSelection(List<? extends Mark> marks, boolean removeExist, boolean byFilter, Mark editedMark);

    void onSubtitleSelected(Mark editedMark, boolean requestReLayout);

    void onLimitMarkChanged(String markId);

    void onLockStateChanged(boolean locked);

    void onFrameRatioChanged(float ratio);

    void onSeek(float time, int mode);

    void onPlayRangeChanged(int startIndex, int endIndex, float startPosition, float endPosition);

    void onPauseRequested();

    void onMarksUpdated(List<? extends Mark> marks);

    void onClearStickerMarks();

    void onShowCrossLines();

    void onHideCrossLines();

    void onToolbarRefresh();
}
