/*
 * Holds the cover container, cover image, title and duration views of one music row, looked up
 * once by id so MusicListAdapter can bind the row without further lookups.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

public final class MusicViewHolder extends RecyclerView.ViewHolder {
    /**
     * Takes both the tap listener and the selection background.
     */
    FrameLayout coverContainer;
    public SimpleDraweeView coverImage;
    TextView titleText;
    TextView durationText;

    public MusicViewHolder(View itemView) {
        super(itemView);
        this.coverContainer = ((FrameLayout) itemView.findViewById(R.id.music_cover_container));
        this.coverImage = ((SimpleDraweeView) itemView.findViewById(R.id.music_cover_image));
        this.titleText = ((TextView) itemView.findViewById(R.id.music_title));
        this.durationText = ((TextView) itemView.findViewById(R.id.music_duration));
    }
}
