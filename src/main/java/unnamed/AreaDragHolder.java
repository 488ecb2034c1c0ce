package unnamed;

/**
 * The screen that is told of the range dragged on the preview while a photo clip is edited.
 */
public final class AreaDragHolder {
    public static TrimListener listener;

    private AreaDragHolder() {
    }
}
