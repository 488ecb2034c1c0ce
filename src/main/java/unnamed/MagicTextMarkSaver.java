package unnamed;

import com.yixia.videomaster.data.sticker.MovieSubtitleMark;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the magic text (movie subtitle) marks placed in the editor, for the export to render. A mark is kept once,
 * by its id; saving it again replaces the kept one.
 */
public class MagicTextMarkSaver {

    private static final List<MovieSubtitleMark> sMarks = new ArrayList<>();

    public static synchronized void save(MovieSubtitleMark mark) {
        for (int i = 0; i < sMarks.size(); i++) {
            if (sMarks.get(i).getId() != null && sMarks.get(i).getId().equals(mark.getId())) {
                sMarks.set(i, mark);
                return;
            }
        }
        sMarks.add(mark);
    }

    /**
     * Fits the kept marks into the new range of the clip being edited (times in tenths of a
     * second): a mark that reaches past the range is cut back to it.
     */
    public static synchronized void save(int clipIndex, float start, float end) {
        for (MovieSubtitleMark mark : sMarks) {
            mark.setStart(Math.min(Math.max(mark.getStart(), start), end));
            mark.setEnd(Math.max(Math.min(mark.getEnd(), end), mark.getStart()));
        }
    }

    /**
     * A copy, so that the export can walk it while the editor saves more.
     */
    public static synchronized List<MovieSubtitleMark> getMarks() {
        return new ArrayList<>(sMarks);
    }
}
