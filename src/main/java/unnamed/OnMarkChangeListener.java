/*
 * Callback pair for a mark's start and end edits; the shown callers pass which as 0 or 1.
 */
package unnamed;

import com.yixia.videomaster.widget.timeline.Mark;

public interface OnMarkChangeListener {
    void onMarkStarted(Mark mark, int which);
    void onMarkEnded(Mark mark, int which);
}
