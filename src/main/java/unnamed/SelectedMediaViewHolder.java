/*
 * Holds the views of one selected-media row, its thumbnail, delete button and play icon, each
 * looked up once by id from the item layout.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;

final class SelectedMediaViewHolder extends RecyclerView.ViewHolder {
    public SimpleDraweeView thumbnail;
    public ImageView deleteButton;
    public ImageView playIcon;

    /**
     * Shadows ViewHolder.itemView; the constructor sets both to the same view.
     */
    View itemView;

    public SelectedMediaViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        thumbnail = (SimpleDraweeView) itemView.findViewById(R.id.image_thumbnail);
        //noinspection ConstantConditions,LocalSuppress
        deleteButton = (ImageView) itemView.findViewById(R.id.button_delete);
        //noinspection ConstantConditions,LocalSuppress
        playIcon = (ImageView) itemView.findViewById(R.id.icon_play_local);
    }
}
