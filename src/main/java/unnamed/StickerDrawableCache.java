package unnamed;

import android.graphics.drawable.Drawable;
import android.util.LruCache;

/**
 * Shared cache of sticker drawables by file path, so runes rebuilt for the same sticker do not
 * decode its image again.
 */
public final class StickerDrawableCache {
    public static final StickerDrawableCache instance = new StickerDrawableCache();

    public final LruCache<String, Drawable> cache = new LruCache<>(30);

    private StickerDrawableCache() {
    }

    /** Returns null for a null path or one that is not cached. */
    public Drawable get(String path) {
        return path == null ? null : cache.get(path);
    }

    public void put(String path, Drawable drawable) {
        if (path != null && drawable != null) {
            cache.put(path, drawable);
        }
    }

    /** Shrinks the cache to at most maxSize entries; -1 empties it. */
    public void trim(int maxSize) {
        cache.trimToSize(maxSize);
    }
}
