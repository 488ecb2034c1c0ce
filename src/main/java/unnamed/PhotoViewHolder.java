package unnamed;

import android.support.v7.widget.RecyclerView;

import com.yixia.videomaster.widget.PhotoLayout;

/**
 * Holds the PhotoLayout used for both photo and video cells, view type 2.
 */
final class PhotoViewHolder extends RecyclerView.ViewHolder {
  PhotoLayout photoLayout;

  public PhotoViewHolder(PhotoLayout layout) {
    super(layout);
    this.photoLayout = layout;
  }
}
