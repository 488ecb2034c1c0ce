/*
 * Receives a Mark to edit; TimelineFragment hands the host's implementation to SubtitleAdapter.
 */
package unnamed;

import com.yixia.videomaster.widget.timeline.Mark;

public interface OnMarkEditListener {
    void onMarkEdit(Mark mark);
}
