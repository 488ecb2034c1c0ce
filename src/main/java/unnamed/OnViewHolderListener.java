package unnamed;

import android.support.v7.widget.RecyclerView;

public interface OnViewHolderListener {

    /**
     * Called with a RecyclerView holder that the listener should act on.
     */
    void onViewHolderAction(RecyclerView.ViewHolder holder);
}
