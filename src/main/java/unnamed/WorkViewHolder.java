/*
 * Holds the views of one work row, found by id once when the holder is created so that each bind
 * sets them without further lookups. An id missing from the inflated layout leaves its field null.
 * A view of the wrong type fails its cast here, at construction.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * One row of a work list (layout list_item_work): cover, view count, the more and mark buttons
 * and the transcoding overlay.
 */
public class WorkViewHolder extends RecyclerView.ViewHolder {
    public final FrameLayout borderFrame;
    public final View contentView;
    public final SimpleDraweeView thumbnail;
    public final TextView viewCount;
    public final View actionButton;
    public final View transcodingLayout;
    public final ImageView loadingImage;
    public final View markButton;

    public WorkViewHolder(View itemView) {
        super(itemView);
        borderFrame = (FrameLayout) itemView.findViewById(R.id.work_item_border);
        contentView = itemView.findViewById(R.id.work_item_content);
        // SimpleDraweeView loads its image from a URI, as WorkAdapter does with setImageURI.
        thumbnail = (SimpleDraweeView) itemView.findViewById(R.id.work_item_thumbnail);
        viewCount = (TextView) itemView.findViewById(R.id.work_item_view_count);
        actionButton = itemView.findViewById(R.id.work_item_action);
        transcodingLayout = itemView.findViewById(R.id.work_item_transcoding);
        loadingImage = (ImageView) itemView.findViewById(R.id.work_item_loading);
        markButton = itemView.findViewById(R.id.work_item_mark);
    }
}
