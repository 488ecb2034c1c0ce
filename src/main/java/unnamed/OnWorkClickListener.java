/*
 * Receives the work whose action button was tapped in WorksAdapter, with its current adapter
 * position.
 */
package unnamed;

import com.yixia.videomaster.data.api.works.Work;

public interface OnWorkClickListener {
    void onWorkClick(Work work, int i);
}
