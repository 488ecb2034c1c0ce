/*
 * Callback pair for the start and end of a Mark drag, each with an int which.
 */
package unnamed;

import com.yixia.videomaster.widget.timeline.Mark;

public interface OnMarkDragListener {
    void onMarkStart(Mark mark, int which);

    void onMarkEnd(Mark mark, int which);
}
