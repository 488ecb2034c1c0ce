/*
 * Single-method callback that receives a selected Mark.
 */
package unnamed;

import com.yixia.videomaster.widget.timeline.Mark;

public interface OnMarkSelectedListener {
    void onMarkSelected(Mark mark);
}
