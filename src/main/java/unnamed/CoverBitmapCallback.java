package unnamed;

import android.graphics.Bitmap;

final class CoverBitmapCallback extends aoh {
    final WorkDetailFragment callback;

    CoverBitmapCallback(WorkDetailFragment callback) {
        this.callback = callback;
    }

    @Override
    public final void a(final Bitmap bitmap) {
        // Width and height are strings that must parse as integers, or parseInt throws. The views
        // are touched only on the UI thread.
        final int width = Integer.parseInt(callback.work.getWidth());
        final int height = Integer.parseInt(callback.work.getHeight());

        callback.i().runOnUiThread(new CoverBitmapRunnable(this, width, height, bitmap));

    }

    @Override
    public final void e(aja dataSource) {
    }
}
