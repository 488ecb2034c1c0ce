package unnamed;

import com.yixia.videomaster.widget.timeline.Mark;

import java.util.List;

/**
 * The magic text (movie subtitle) marks placed in the editor (ClipManager), for the export to
 * render.
 */
public class MagicTextMarkSaver {

    /**
     * Nothing to fit here: SubtitleBoundsTrimmer cuts the movie subtitles, and the caller runs it
     * with the same range.
     */
    public static void save(int clipIndex, float start, float end) {
    }

    public static List<? extends Mark> getMarks() {
        return ClipManager.getMarks();
    }
}
