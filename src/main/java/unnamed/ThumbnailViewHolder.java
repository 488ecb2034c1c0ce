/*
 * Plain holder kept in a row's tag so ThumbnailAdapter skips findViewById on reuse.
 */
package unnamed;

import android.widget.ImageView;

final class ThumbnailViewHolder {
    public ImageView imageView;
}
