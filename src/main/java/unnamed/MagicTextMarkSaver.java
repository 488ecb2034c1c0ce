package unnamed;

import com.yixia.videomaster.data.sticker.MovieSubtitleMark;

import java.util.List;

/**
 * Keeps the magic text (movie subtitle) marks placed in the editor, for the export to render.
 */
public class MagicTextMarkSaver {

    private static final MarkSaver<MovieSubtitleMark> sMarks = new MarkSaver<>();

    public static void save(MovieSubtitleMark mark) {
        sMarks.save(mark);
    }

    public static void save(int clipIndex, float start, float end) {
        sMarks.save(start, end);
    }

    public static List<MovieSubtitleMark> getMarks() {
        return sMarks.getMarks();
    }
}
