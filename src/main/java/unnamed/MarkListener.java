/*
 * Callbacks for a Mark being selected, and for it moving to a time and being dropped at one.
 */
package unnamed;

import com.yixia.videomaster.widget.timeline.Mark;

public interface MarkListener {
    void onMarkSelected(Mark mark);

    void onMarkMoved(float time, Mark mark);

    void onMarkDropped(float time, Mark mark);
}
