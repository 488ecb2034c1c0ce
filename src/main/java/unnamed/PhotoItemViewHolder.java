/*
 * Wraps a PhotoLayout as a RecyclerView row and keeps a typed reference, so PhotoAdapter reaches
 * its image view without casting.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;

import com.yixia.videomaster.widget.PhotoLayout;

final class PhotoItemViewHolder extends RecyclerView.ViewHolder {
    PhotoLayout photoLayout;

    public PhotoItemViewHolder(PhotoLayout photoLayout) {
        super(photoLayout);
        this.photoLayout = photoLayout;
    }
}
