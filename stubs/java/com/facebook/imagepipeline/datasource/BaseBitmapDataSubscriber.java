// Stand-in for Fresco: its native image pipeline can't start under Robolectric (see README).
package com.facebook.imagepipeline.datasource;

import android.graphics.Bitmap;

import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;

/** Receives a decoded bitmap, or the failure. */
public abstract class BaseBitmapDataSubscriber implements DataSubscriber<Bitmap> {
    @Override
    public void onNewResult(DataSource<Bitmap> dataSource) {
        onNewResultImpl(dataSource.getResult());
    }

    @Override
    public void onFailure(DataSource<Bitmap> dataSource) {
        onFailureImpl(dataSource);
    }

    protected abstract void onNewResultImpl(Bitmap bitmap);

    protected abstract void onFailureImpl(DataSource<Bitmap> dataSource);
}
