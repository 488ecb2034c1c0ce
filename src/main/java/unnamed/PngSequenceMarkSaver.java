package unnamed;

/**
 * Animated (PNG sequence) sticker marks: no editor timeline holds them, so the export renders none.
 */
public class PngSequenceMarkSaver {

    /**
     * Nothing to fit: no editor timeline holds animated stickers.
     */
    public static void save(int clipIndex, float start, float end) {
    }
}
