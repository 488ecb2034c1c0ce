package unnamed;

import com.yixia.videomaster.widget.timeline.Mark;

/**
 * Told by a ZipperView when the handles of its second mark are dragged: the start handle moves the mark,
 * the end handle resizes it.
 */
public interface SecondaryZipperCallback {
    void onMarkMove(Mark mark);

    void onMarkResize(Mark mark);

    void onMarkMoveEnd(Mark mark);

    void onMarkResizeEnd(Mark mark);
}
