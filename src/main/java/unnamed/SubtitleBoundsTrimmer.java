package unnamed;

import com.yixia.videomaster.widget.timeline.Mark;

import java.util.ArrayList;

/**
 * Cuts the movie subtitles that start on a clip back to the clip's new end (times in tenths of a
 * second); subtitles starting elsewhere stay as they are.
 */
public final class SubtitleBoundsTrimmer {

    private SubtitleBoundsTrimmer() {
    }

    public static void trim(int clipIndex, float start, float end) {
        for (Mark mark : new ArrayList<Mark>(ClipManager.getMarks())) {
            if (mark.getStart() >= start && mark.getStart() <= end && mark.getEnd() > end) {
                Mark cut = mark.copy();
                cut.setEnd(end);
                ClipManager.replaceMark(cut);
            }
        }
    }
}
