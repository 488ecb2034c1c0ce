package unnamed;

import com.yixia.videomaster.widget.timeline.Mark;

import java.util.ArrayList;
import java.util.List;

/**
 * Fits the marks of an editor timeline to the new range of a clip (times in tenths of a second),
 * as SubtitleBoundsTrimmer does for the movie subtitles.
 */
final class MarkSaver {

    private MarkSaver() {
    }

    /**
     * Copies of the marks that start in the range and reach past its end, cut back to the end;
     * marks starting elsewhere are left out.
     */
    static List<Mark> cut(List<? extends Mark> marks, float start, float end) {
        List<Mark> cut = new ArrayList<>();
        for (Mark mark : marks) {
            if (mark.getStart() >= start && mark.getStart() <= end && mark.getEnd() > end) {
                Mark copy = mark.copy();
                copy.setEnd(end);
                cut.add(copy);
            }
        }
        return cut;
    }
}
