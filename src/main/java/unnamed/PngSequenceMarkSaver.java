package unnamed;

import com.yixia.videomaster.data.sticker.PngSequenceMark;

import java.util.List;

/**
 * Keeps the animated (PNG sequence) sticker marks placed in the editor, for the export to render.
 */
public class PngSequenceMarkSaver {

    private static final MarkSaver<PngSequenceMark> sMarks = new MarkSaver<>();

    public static void save(PngSequenceMark mark) {
        sMarks.save(mark);
    }

    public static void save(int clipIndex, float start, float end) {
        sMarks.save(start, end);
    }

    public static List<PngSequenceMark> getMarks() {
        return sMarks.getMarks();
    }
}
