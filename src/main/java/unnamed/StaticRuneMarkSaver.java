package unnamed;

import com.yixia.videomaster.widget.timeline.Mark;

import java.util.List;

/**
 * The static sticker marks placed in the editor (VideoTimeline), for the export to render.
 */
public class StaticRuneMarkSaver {

    public static void save(int clipIndex, float start, float end) {
        for (Mark mark : MarkSaver.cut(VideoTimeline.getMarks(), start, end)) {
            VideoTimeline.updateMark(mark);
        }
    }

    public static List<? extends Mark> getMarks() {
        return VideoTimeline.getMarks();
    }
}
