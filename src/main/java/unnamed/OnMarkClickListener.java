/*
 * Single-method callback that receives the Mark that was clicked.
 */
package unnamed;

import com.yixia.videomaster.widget.timeline.Mark;

public interface OnMarkClickListener {
    void onMarkClick(Mark mark);
}
