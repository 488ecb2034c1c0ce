/*
 * Callbacks that report a mark being added to, removed from or changed on the timeline.
 */
package unnamed;

import com.yixia.videomaster.widget.timeline.Mark;

public interface MarkChangeListener
{
    public abstract void onMarkAdded(Mark mark);
    public abstract void onMarkRemoved(Mark mark);
    public abstract void onMarkChanged(Mark mark);
}
