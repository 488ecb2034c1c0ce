package unnamed;

import com.yixia.videomaster.data.media.ImageBean;

/**
 * Callback for a tap on a grid image, receiving its bean and adapter position.
 */
public interface OnImageClickListener {
    void onImageClick(ImageBean image, int position);
}
