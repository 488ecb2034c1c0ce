package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.support.v4.app.FragmentActivity;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads square thumbnails of photos and of video frames into ImageViews on a worker thread. Each
 * bitmap is kept in a memory cache; loaders attached to the same cache name share it.
 */
public class ThumbnailLoader {
    private static final Map<String, LruCache<String, Bitmap>> CACHES = new HashMap<>();
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    final Context context;
    final int size;
    private LruCache<String, Bitmap> cache = newCache();

    public ThumbnailLoader(Context context, int size) {
        this.context = context.getApplicationContext();
        this.size = size;
    }

    private static LruCache<String, Bitmap> newCache() {
        return new LruCache<String, Bitmap>(8 * 1024 * 1024) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    /** Uses the memory cache kept under name, so thumbnails outlive the screen that made them. */
    public void attachCache(FragmentActivity activity, String name) {
        synchronized (CACHES) {
            LruCache<String, Bitmap> shared = CACHES.get(name);
            if (shared == null) {
                shared = cache;
                CACHES.put(name, shared);
            }
            cache = shared;
        }
    }

    /** The first frame of a video, or the photo itself, at path. */
    public void load(String path, ImageView view) {
        load(path, 0, size, view);
    }

    /** The frame of request.filePath at request.timeStamp microseconds, request.size wide. */
    public void load(ThumbnailRequest request, ImageView view) {
        load(request.filePath, request.timeStamp, request.size, view);
    }

    private void load(final String path, final long timeUs, final int px, final ImageView view) {
        final String key = path + "@" + timeUs + "/" + px;
        view.setTag(key);
        Bitmap cached = cache.get(key);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        // A recycled view would otherwise show another item's picture meanwhile, or for good when
        // this one can't be decoded.
        view.setImageDrawable(null);
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(path, timeUs, px);
                if (bitmap == null) {
                    return;
                }
                cache.put(key, bitmap);
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        // The view may have been bound to another clip meanwhile.
                        if (key.equals(view.getTag())) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    static Bitmap decode(String path, long timeUs, int px) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        Bitmap bitmap;
        if (options.outWidth > 0 && options.outHeight > 0) {
            options.inJustDecodeBounds = false;
            options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / Math.max(1, px));
            bitmap = BitmapFactory.decodeFile(path, options);
        } else {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                bitmap = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            } catch (RuntimeException e) {
                bitmap = null;
            } finally {
                try {
                    retriever.release();
                } catch (RuntimeException | IOException e) {
                    // Nothing more to free.
                }
            }
        }
        if (bitmap == null) {
            return null;
        }
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
                (bitmap.getHeight() - side) / 2, side, side);
        return Bitmap.createScaledBitmap(square, px, px, true);
    }
}
