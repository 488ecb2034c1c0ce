package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.videomaster.R;

/**
 * Holds the single Fresco image view of one screenshot thumbnail, which ScreenshotAdapter sizes
 * and loads.
 */
final class ScreenshotViewHolder extends RecyclerView.ViewHolder {
    SimpleDraweeView image;

    public ScreenshotViewHolder(final View itemView) {
        super(itemView);
        image = (SimpleDraweeView) itemView.findViewById(R.id.image);
    }
}
