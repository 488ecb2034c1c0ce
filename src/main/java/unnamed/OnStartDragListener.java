package unnamed;

import android.support.v7.widget.RecyclerView;

public interface OnStartDragListener {

    /**
     * Called with the RecyclerView holder whose long press should start a drag.
     */
    void onStartDrag(RecyclerView.ViewHolder holder);
}
