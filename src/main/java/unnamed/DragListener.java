package unnamed;

/**
 * Told each time a DraggableVideoView has been moved by a drag.
 */
public interface DragListener {
    void onDrag();
}
