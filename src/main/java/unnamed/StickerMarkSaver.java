package unnamed;

import com.yixia.videomaster.widget.timeline.Mark;

import java.util.List;

/**
 * The sticker subtitle marks placed in the editor (SubtitleTimeline), for the export to render.
 */
public class StickerMarkSaver {

    public static void save(int clipIndex, float start, float end) {
        for (Mark mark : MarkSaver.cut(SubtitleTimeline.getMarks(), start, end)) {
            SubtitleTimeline.updateMark(mark);
        }
    }

    public static List<? extends Mark> getMarks() {
        return SubtitleTimeline.getMarks();
    }
}
