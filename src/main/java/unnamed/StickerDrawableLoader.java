package unnamed;

import android.graphics.drawable.Drawable;

import java.io.File;

/**
 * Decodes a sticker image file into a drawable; a missing or unreadable file gives null.
 */
public final class StickerDrawableLoader {

    private StickerDrawableLoader() {
    }

    public static Drawable load(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        return Drawable.createFromPath(path);
    }
}
