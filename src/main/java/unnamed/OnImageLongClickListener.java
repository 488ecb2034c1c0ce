package unnamed;

import android.view.View;

/**
 * Callback for a long press on a grid image, receiving the pressed view and the image's file path.
 */
public interface OnImageLongClickListener {
    void onImageLongClick(View view, String path);
}
