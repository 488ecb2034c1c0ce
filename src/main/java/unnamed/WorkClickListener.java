package unnamed;

import android.view.View;

import com.yixia.videomaster.data.api.works.Work;

import java.util.ArrayList;

/**
 * Taps on a hot work row: the row itself, and its mark button in either state.
 */
public interface WorkClickListener {
    void onItemClick(ArrayList<Work> works, View shared, int position);

    void onMarkClick(WorkViewHolder holder, Work work, int position);

    void onUnmarkClick(WorkViewHolder holder, Work work, int position);
}
