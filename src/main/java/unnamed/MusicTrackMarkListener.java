package unnamed;

import com.yixia.videomaster.widget.timeline.HighlightMarkView;
import com.yixia.videomaster.widget.timeline.Mark;

import java.util.List;

/**
 * Told by the dubbing timeline about the marks of its three tracks (main music, music and
 * recordings): a mark removed, a mark changed by dragging its highlight, and the marks under a tap.
 */
public interface MusicTrackMarkListener {
    void onMainMusicMarkRemoved(Mark mark);

    void onMainMusicMarkChanged(HighlightMarkView view, Mark mark, Mark newMark);

    void onMainMusicMarksClicked(List<Mark> marks);

    void onMusicMarkRemoved(Mark mark);

    void onMusicMarkChanged(HighlightMarkView view, Mark mark, Mark newMark);

    void onMusicMarksClicked(List<Mark> marks);

    void onRecordMarkRemoved(Mark mark);

    void onRecordMarkChanged(HighlightMarkView view, Mark mark, Mark newMark);

    void onRecordMarksClicked(List<Mark> marks);
}
