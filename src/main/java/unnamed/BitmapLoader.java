package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Decodes photos at a bounded size and writes compressed copies of them.
 */
public final class BitmapLoader {
    /** Longest side of a compressed photo, enough for the exported video frame. */
    static final int COMPRESSED_SIZE = 1280;

    private BitmapLoader() {
    }

    /**
     * The size that fits width x height within maxWidth x maxHeight keeping its shape; a size
     * that already fits is kept.
     */
    public static int[] calculateSize(int width, int height, int maxWidth, int maxHeight) {
        if (width <= 0 || height <= 0) {
            return new int[]{maxWidth, maxHeight};
        }
        float scale = Math.min(1f, Math.min(maxWidth / (float) width, maxHeight / (float) height));
        return new int[]{Math.round(width * scale), Math.round(height * scale)};
    }

    /** The photo at path, scaled down to fit maxWidth x maxHeight; null if it can't be read. */
    public static Bitmap decodeBitmap(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (options.outWidth / (sample * 2) >= maxWidth && options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int[] size = calculateSize(bitmap.getWidth(), bitmap.getHeight(), maxWidth, maxHeight);
        if (size[0] == bitmap.getWidth() && size[1] == bitmap.getHeight()) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, size[0], size[1], true);
    }

    /** Writes the photo at path as a JPEG of the given quality to targetPath. */
    public static boolean compress(String path, String targetPath, int quality) {
        Bitmap bitmap = decodeBitmap(path, COMPRESSED_SIZE, COMPRESSED_SIZE);
        if (bitmap == null) {
            return false;
        }
        File target = new File(targetPath);
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(target)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            return false;
        }
    }
}
