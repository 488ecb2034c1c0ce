/*
 * Caches a text-style row's selection frame, style thumbnail and name label, found once by id when
 * the holder is created, so each bind reuses them instead of searching the row again.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class StyleViewHolder extends RecyclerView.ViewHolder {
    ImageView thumbnail, frame;
    TextView nameLabel;
    private View root;

    public StyleViewHolder(View itemView) {
        super(itemView);

        this.root = itemView;
        this.frame = (ImageView) itemView.findViewById(R.id.image_view_thumbnail_frame);
        this.thumbnail = (ImageView) itemView.findViewById(R.id.image_view_hero);
        this.nameLabel = (TextView) itemView.findViewById(R.id.text_view_name);
    }
}
