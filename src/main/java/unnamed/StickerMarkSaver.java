package unnamed;

import com.yixia.videomaster.data.sticker.StickerSubtitleMark;

import java.util.List;

/**
 * Keeps the sticker subtitle marks placed in the editor, for the export to render.
 */
public class StickerMarkSaver {

    private static final MarkSaver<StickerSubtitleMark> sMarks = new MarkSaver<>();

    public static void save(StickerSubtitleMark mark) {
        sMarks.save(mark);
    }

    public static void save(int clipIndex, float start, float end) {
        sMarks.save(start, end);
    }

    public static List<StickerSubtitleMark> getMarks() {
        return sMarks.getMarks();
    }
}
