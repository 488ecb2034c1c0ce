/*
 * Runs on the UI thread. It resizes the cover image to the work's aspect ratio, shows the bitmap
 * and animates it in from the packed list-item position. It then asks the fragment's handler to
 * swap the cover for the pager 300 ms later.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.FrameLayout;

final class CoverBitmapRunnable implements Runnable {
    private final CoverBitmapCallback owner;
    private final int width;
    private final int height;
    private final Bitmap bitmap;

    CoverBitmapRunnable(CoverBitmapCallback owner, final int width, final int height, final Bitmap bitmap) {
        this.owner = owner;
        this.width = width;
        this.height = height;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        float scale = 1f * width / height;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) owner.callback.coverImage.getLayoutParams();
        // Height follows from the fixed width. A 1080x1920 work gives a scale of 0.5625, so a 720
        // px wide cover becomes 1280 px tall. A height of zero makes the scale infinite and the
        // resulting height 0.
        params.height = (int) (params.width / scale);
        owner.callback.coverImage.setLayoutParams(params);
        owner.callback.coverImage.setImageBitmap(bitmap);

        ViewPosition origFocus = ViewPosition.unpack(owner.callback.viewPosition);

        owner.callback.coverImage.enter(origFocus);

        owner.callback.handler.sendEmptyMessageDelayed(0, 300);
    }
}
