package unnamed;

import com.yixia.videomaster.widget.timeline.Mark;

import java.util.List;

/**
 * Presenter side of the edit screen. EditPresenterImpl maps each call to one EditView method.
 */
public interface EditPresenter {

    void onPlayRequested();

    void onMarksAdded(List<? extends Mark> marks);

    /**
     * The second and third arguments reach EditView.addMarks as removeExist and byFilter.
     */
    void onMarksAddedWithSelection(List<? extends Mark> marks, boolean selected, boolean removeExist, Mark editedMark);

    void onSubtitleSelected(Mark editedMark, boolean requestReLayout);

    void onLimitMarkChanged(String markId);

    void onLockStateChanged(boolean locked);

    void onFrameRatioChanged(float ratio);

    void onSeek(float time, int mode);

    void onPlayRangeChanged(int startIndex, int endIndex, float startPosition, float endPosition);

    void onPauseRequested();

    void onMarksRemoved(List<? extends Mark> marks);

    void onUndo();

    void onRedo();

    void onClearEdits();

    void onToolbarRefresh();
}
