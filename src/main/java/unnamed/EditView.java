/*
 * Lists what an edit screen's view does for its presenter: apply sticker marks, control video
 * playback, toggle cross lines and sticker visibility, and set the play range, frame ratio,
 * subtitle mark and limit mark. MovieEditFragment and RegionEditFragment implement it.
 */
package unnamed;

import com.yixia.videomaster.widget.timeline.Mark;

import java.util.List;

public interface EditView extends MvpView<EditPresenter> {

    void setMarks(List<? extends Mark> marks);

    void updateMarks(List<? extends Mark> marks);

    void addMarks(List<? extends Mark> marks, boolean removeExist, boolean byFilter, Mark editedMark);

    void seekPlayback(float time, int mode);

    void startPlayback();

    void pausePlayback();


    void clearStickerMarks();

    void showCrossLines();

    void hideCrossLines();

    void setStickersVisible(boolean visible);

    void setPlayRange(int startIndex, int endIndex, float startPosition, float endPosition);

    void refreshToolbar();

    void setFrameRatio(float ratio);

    void updateSubtitleMark(Mark mark, boolean requestReLayout);

    void setLimitMarkId(String markId);
}
