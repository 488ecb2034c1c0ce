package unnamed;

import com.yixia.videomaster.widget.timeline.Mark;

import java.util.List;

/**
 * Playback of the monologue screen's preview: the clip and the monologue marks drawn over it.
 */
public interface PlaybackPresenter {
    boolean isPaused();

    void play();

    void pause();

    /** time in seconds on the sequence. */
    void seekTo(float time, int mode);

    /** Draws the marks as at time; null hides the captions. */
    void showMarks(List<? extends Mark> marks, float time, boolean isLast);

    void setLooping(boolean looping);
}
