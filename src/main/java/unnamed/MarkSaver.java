package unnamed;

import com.yixia.videomaster.widget.timeline.Mark;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps marks of one kind placed in the editor, for the export to render. A mark is kept once,
 * by its id; saving it again replaces the kept one.
 */
public class MarkSaver<T extends Mark> {

    private final List<T> marks = new ArrayList<>();

    public synchronized void save(T mark) {
        for (int i = 0; i < marks.size(); i++) {
            if (marks.get(i).getId() != null && marks.get(i).getId().equals(mark.getId())) {
                marks.set(i, mark);
                return;
            }
        }
        marks.add(mark);
    }

    /**
     * Fits the kept marks into the new range of the clip being edited (times in tenths of a
     * second): a mark that reaches past the range is cut back to it.
     */
    public synchronized void save(float start, float end) {
        for (T mark : marks) {
            mark.setStart(Math.min(Math.max(mark.getStart(), start), end));
            mark.setEnd(Math.max(Math.min(mark.getEnd(), end), mark.getStart()));
        }
    }

    /**
     * A copy, so that the export can walk it while the editor saves more.
     */
    public synchronized List<T> getMarks() {
        return new ArrayList<>(marks);
    }
}
