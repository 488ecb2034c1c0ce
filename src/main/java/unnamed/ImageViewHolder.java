/*
 * Holds the views of one image grid cell: the Fresco image, its selection checkbox and the frame
 * whose background shade marks selection. It keeps its own itemView field, set to the same view it
 * passes to the base holder.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.videomaster.R;

final class ImageViewHolder extends RecyclerView.ViewHolder {
    SimpleDraweeView image;
    CheckBox checkBox;
    FrameLayout container;
    View itemView;

    public ImageViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        container = (FrameLayout) itemView.findViewById(R.id.container);
        image = (SimpleDraweeView) itemView.findViewById(R.id.image);
        checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
    }
}
