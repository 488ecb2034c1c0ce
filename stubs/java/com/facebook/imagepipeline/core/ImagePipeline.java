// Stand-in for Fresco: its native image pipeline can't start under Robolectric (see README).
package com.facebook.imagepipeline.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads and decodes images on a background thread with BitmapFactory: file, content,
 * android.resource, res:///id and http(s) URIs.
 */
public class ImagePipeline {
    /**
     * Every fetch is read and decoded anew on one of two shared threads; unlike Fresco's pipeline,
     * nothing is kept in a memory or disk cache.
     */
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(2);
    private final Context context;

    public ImagePipeline(Context context) {
        this.context = context;
    }

    /**
     * The caller context and request level are ignored, so every call does a full fetch; Fresco
     * returns a DataSource of CloseableReference<CloseableImage> rather than of a plain Bitmap.
     */
    public DataSource<Bitmap> fetchDecodedImage(final ImageRequest request, Object callerContext,
            ImageRequest.RequestLevel level) {
        final Result result = new Result();
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = decode(read(request.getSourceUri()), request.getResizeOptions());
                    if (bitmap == null) {
                        throw new IOException("not an image: " + request.getSourceUri());
                    }
                    result.finish(bitmap, null);
                } catch (Exception e) {
                    result.finish(null, e);
                }
            }
        });
        return result;
    }

    private byte[] read(Uri uri) throws IOException {
        String scheme = uri.getScheme();
        InputStream in;
        if ("res".equals(scheme)) {
            in = context.getResources().openRawResource(Integer.parseInt(uri.getLastPathSegment()));
        } else if ("http".equals(scheme) || "https".equals(scheme)) {
            in = new URL(uri.toString()).openStream();
        } else {
            in = context.getContentResolver().openInputStream(uri);
        }
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    static Bitmap decode(byte[] data, ResizeOptions resize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (resize != null && resize.width > 0 && resize.height > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            int sample = 1;
            while (options.outWidth / (sample * 2) >= resize.width
                    && options.outHeight / (sample * 2) >= resize.height) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /** The outcome of one fetch, handed to subscribers once it is known. */
    static final class Result implements DataSource<Bitmap> {
        private final List<Object[]> subscribers = new ArrayList<Object[]>();
        private boolean finished;
        private Bitmap bitmap;
        private Throwable failure;

        @Override
        public synchronized Bitmap getResult() {
            return bitmap;
        }

        @Override
        public synchronized Throwable getFailureCause() {
            return failure;
        }

        @Override
        public void subscribe(DataSubscriber<Bitmap> subscriber, Executor executor) {
            synchronized (this) {
                if (!finished) {
                    subscribers.add(new Object[]{subscriber, executor});
                    return;
                }
            }
            notify(subscriber, executor);
        }

        void finish(Bitmap bitmap, Throwable failure) {
            List<Object[]> waiting;
            synchronized (this) {
                this.bitmap = bitmap;
                this.failure = failure;
                finished = true;
                waiting = new ArrayList<Object[]>(subscribers);
                subscribers.clear();
            }
            for (Object[] entry : waiting) {
                notify((DataSubscriber<Bitmap>) entry[0], (Executor) entry[1]);
            }
        }

        private void notify(final DataSubscriber<Bitmap> subscriber, Executor executor) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (failure == null) {
                        subscriber.onNewResult(Result.this);
                    } else {
                        subscriber.onFailure(Result.this);
                    }
                }
            });
        }
    }
}
