/*
 * Callbacks for a mark dragged to a position, tapped, or released at its final position.
 */
package unnamed;

import com.yixia.videomaster.widget.timeline.Mark;

public interface MarkDragListener
{
    public abstract void onMarkDragged(float position, Mark mark);
    public abstract void onMarkTapped(Mark mark);
    public abstract void onMarkDragEnded(float position, Mark mark);
}
