package unnamed;

import com.yixia.videomaster.data.sticker.StaticRuneMark;

import java.util.List;

/**
 * Keeps the static sticker marks placed in the editor, for the export to render.
 */
public class StaticRuneMarkSaver {

    private static final MarkSaver<StaticRuneMark> sMarks = new MarkSaver<>();

    public static void save(StaticRuneMark mark) {
        sMarks.save(mark);
    }

    public static void save(int clipIndex, float start, float end) {
        sMarks.save(start, end);
    }

    public static List<StaticRuneMark> getMarks() {
        return sMarks.getMarks();
    }
}
