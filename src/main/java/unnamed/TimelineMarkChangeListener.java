package unnamed;

import com.yixia.videomaster.widget.timeline.Mark;

/**
 * Notifies when a single mark is added, removed or changed.
 */
public interface TimelineMarkChangeListener
{
	void onMarkAdded(Mark mark);
	void onMarkRemoved(Mark mark);
	void onMarkChanged(Mark mark);
}
