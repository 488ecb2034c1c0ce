/*
 * Takes the cover bitmap decoded by Fresco and reads the work's width and height. It hands both to
 * CoverBitmapRunnable on the UI thread, because the subscriber runs on whatever thread delivers
 * the result. A failed fetch is ignored.
 */
package unnamed;

import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.datasource.DataSource;
import android.graphics.Bitmap;

final class CoverBitmapCallback extends BaseBitmapDataSubscriber {
    final WorkDetailFragment callback;

    CoverBitmapCallback(WorkDetailFragment callback) {
        this.callback = callback;
    }

    @Override
    public final void onNewResultImpl(final Bitmap bitmap) {
        final int width = Integer.parseInt(callback.work.getWidth());
        final int height = Integer.parseInt(callback.work.getHeight());

        callback.getActivity().runOnUiThread(new CoverBitmapRunnable(this, width, height, bitmap));

    }

    @Override
    public final void onFailureImpl(DataSource<Bitmap> dataSource) {
    }
}
