/*
 * Holds the four child views of a media selection row, looked up once when the holder is created
 * so MediaSelectAdapter can set them on each bind without searching the layout again.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class MediaViewHolder extends RecyclerView.ViewHolder {
    public View selectedMask;
    public TextView durationText;
    public ImageView typeIcon;
    public ImageView thumbnail;

    public MediaViewHolder(View itemView) {
        super(itemView);
        thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
        typeIcon = (ImageView) itemView.findViewById(R.id.type_icon);
        durationText = (TextView) itemView.findViewById(R.id.duration_text);
        selectedMask = itemView.findViewById(R.id.selected_mask);
    }
}
