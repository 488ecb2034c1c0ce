package unnamed;

import com.yixia.videomaster.data.sticker.PngSequenceMark;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the animated (PNG sequence) sticker marks placed in the editor, for the export to render. A mark is kept once,
 * by its id; saving it again replaces the kept one.
 */
public class PngSequenceMarkSaver {

    private static final List<PngSequenceMark> sMarks = new ArrayList<>();

    public static synchronized void save(PngSequenceMark mark) {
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
        for (PngSequenceMark mark : sMarks) {
            mark.setStart(Math.min(Math.max(mark.getStart(), start), end));
            mark.setEnd(Math.max(Math.min(mark.getEnd(), end), mark.getStart()));
        }
    }

    /**
     * A copy, so that the export can walk it while the editor saves more.
     */
    public static synchronized List<PngSequenceMark> getMarks() {
        return new ArrayList<>(sMarks);
    }
}
