/*
 * Produces, scales, crops, saves and compresses bitmaps for images and video frames. JPEG paths
 * are decoded through BitmapLoader. Other paths are treated as video and read through a
 * VideoEditManager thumbnail getter, which is created, queried for its frame size, used to fill a
 * byte buffer of four bytes per pixel and released within the same call. The save helpers write
 * JPEG at quality 75 and recycle the bitmap they are given, so callers must not use it afterwards.
 * getVideoSize reads dimensions from MediaMetadataRetriever metadata.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;

import com.yixia.videoedit.VideoEditManager;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class ThumbnailUtils
{
    private static final String TAG = ThumbnailUtils.class.getSimpleName();

    public static Bitmap toBitmap(Drawable drawable)
    {
        Bitmap bitmap;
        if ((drawable instanceof BitmapDrawable))
        {
            bitmap = ((BitmapDrawable)drawable).getBitmap();
            return bitmap;
        }

        int width;
        // Non-empty bounds take precedence over the intrinsic size, e.g. bounds of 40x20 win over
        // an intrinsic 100x100.
        if (!drawable.getBounds().isEmpty()) {
            width = drawable.getBounds().width();
        } else {
            width = drawable.getIntrinsicWidth();
        }

        int height;
        if (!drawable.getBounds().isEmpty()) {
            height = drawable.getBounds().height();
        } else {
            height = drawable.getIntrinsicHeight();
        }

        // Drawables without a size are rendered into a 1x1 bitmap
        if (width <= 0) {
            width = 1;
        }
        if (height <= 0) {
            height = 1;
        }
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The drawable's bounds are moved to the canvas origin so it fills the bitmap; the
        // caller's drawable keeps these changed bounds.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    // Writes the bitmap as JPEG and recycles it afterwards
    public static boolean saveBitmap(Bitmap bitmap, String path)
    {
        // Null input returns false before anything is recycled.
        if ((bitmap == null) || (path == null)) {
            return false;
        }

        boolean saved = false;
        FileOutputStream outputStream = null;
        try
        {
            outputStream = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 75, outputStream);
            saved = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Recycling sits in finally, so the bitmap is unusable after this call whether or not
            // writing succeeded.
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            try
            {
                if (outputStream != null) {
                    outputStream.close();
                }

            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        return saved;
    }

    public static boolean saveVideoThumbnail(String sourcePath, String targetPath, int width, int height, int maxSize)
    {
        // Takes the frame at time 0; null covers both a failed JPEG decode and a failed frame
        // extraction.
        Bitmap bitmap = createVideoThumbnail(sourcePath, width, height, maxSize, 0L);
        if (bitmap == null) {
            return false;
        }

        boolean saved = saveBitmap(bitmap, targetPath);
        // saveBitmap has already recycled the bitmap, so this check normally finds it recycled.
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }

        return saved;
    }

    public static boolean saveVideoThumbnailCropped(String sourcePath, String targetPath, int width, int height, int maxSize, float aspectRatio)
    {
        Bitmap bitmap;
        // The extension checks are case-sensitive: lowercase endings match jpg or jpeg with or
        // without a dot, uppercase ones only .JPG or .JPEG.
        if ((sourcePath.endsWith("jpg")) || (sourcePath.endsWith("jpeg")) || (sourcePath.endsWith(".JPEG")) || (sourcePath.endsWith(".JPG")))
        {
            bitmap = BitmapLoader.decodeBitmap(sourcePath, maxSize, maxSize);
            // A null decode passes through cropBitmap as null and ends as a false result.
            bitmap = cropBitmap(bitmap, aspectRatio);
        }
        else
        {
            int[] desiredSize = BitmapLoader.calculateSize(width, height, maxSize, maxSize);
            new StringBuilder("Desired width: ").append(desiredSize[0]).append(", height: ").append(desiredSize[1]);


            // The getter handle is released right after extraction, since the pixels already sit
            // in the array.
            long thumbnailGetter = VideoEditManager.initMulInstanceThumbnailGetter(sourcePath, desiredSize[0], desiredSize[1]);

            int thumbnailWidth = VideoEditManager.getMulInstanceThumbnailVideoWidth(thumbnailGetter);
            int thumbnailHeight = VideoEditManager.getMulInstanceThumbnailVideoHeight(thumbnailGetter);


            new StringBuilder("Thumbnail width: ").append(thumbnailWidth).append(", height: ").append(thumbnailHeight);
            // Four bytes per pixel match the ARGB_8888 bitmap the buffer is copied into.
            byte[] pixels = new byte[thumbnailWidth * thumbnailHeight * 4];

            boolean extracted = VideoEditManager.getMulInstanceThumbnail(pixels, 0L, thumbnailGetter);
            VideoEditManager.releaseMulInstanceThumbnailGetter(thumbnailGetter);

            bitmap = null;
            if (extracted)
            {
                bitmap = Bitmap.createBitmap(desiredSize[0], desiredSize[1], Bitmap.Config.ARGB_8888);
                bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(pixels));
                bitmap = cropBitmap(bitmap, aspectRatio);
            }
        }

        boolean saved;
        // bitmap is null when extraction failed or cropping had nothing to return.
        if (bitmap != null)
        {
            saved = saveBitmap(bitmap, targetPath);
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        else
        {
            saved = false;
        }
        return saved;
    }


    public static int[] getVideoSize(String path)
    {
        int[] size = new int[2];
        // Image paths return {0, 0} without opening the file.
        if ((path.endsWith("jpg")) || (path.endsWith("jpeg")) || (path.endsWith("JPG")) || (path.endsWith("JPEG"))) {
            return size;
        }

        int width;
        int height;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try
        {
            retriever.setDataSource(path);
            String widthValue = retriever.extractMetadata(18);
            String heightValue = retriever.extractMetadata(19);
            // Swap the dimensions when the video is rotated
            if (NetworkUtils.getVideoRotation(path) == 0)
            {
                width = Integer.valueOf(widthValue);
                height = Integer.valueOf(heightValue);
            }
            else
            {
                height = Integer.valueOf(widthValue);
                width = Integer.valueOf(heightValue);
            }
        }
        catch (Exception e)
        {
            // Any failure, including missing metadata that Integer.valueOf cannot parse, falls
            // back to 1x1.
            height = 1;
            width = 1;
        }
        finally
        {
            try
            {
                // Release errors are swallowed so they cannot replace the computed size.
                retriever.release();
            }
            catch (Exception ignored)
            {
            }
        }
        System.out.println("getVideoSize, width: " + width + ", height: " + height);
        size[0] = width;
        size[1] = height;

        return size;
    }


    /**
     * timeUs picks the video frame to extract; JPEG paths ignore it, along with width and height,
     * and use only maxSize.
     */
    public static Bitmap createVideoThumbnail(String path, int width, int height, int maxSize, long timeUs)
    {

        Bitmap bitmap;
        if ((path.endsWith("jpg")) || (path.endsWith("jpeg")) || (path.endsWith(".JPEG")) || (path.endsWith(".JPG")))
        {
            bitmap = BitmapLoader.decodeBitmap(path, maxSize, maxSize);
        }
        else
        {
            int[] desiredSize = BitmapLoader.calculateSize(width, height, maxSize, maxSize);
            new StringBuilder("Desired width: ").append(desiredSize[0]).append(", height: ").append(desiredSize[1]);
            long thumbnailGetter = VideoEditManager.initMulInstanceThumbnailGetter(path, desiredSize[0], desiredSize[1]);
            int thumbnailWidth = VideoEditManager.getMulInstanceThumbnailVideoWidth(thumbnailGetter);
            int thumbnailHeight = VideoEditManager.getMulInstanceThumbnailVideoHeight(thumbnailGetter);
            new StringBuilder("Thumbnail width: ").append(thumbnailWidth).append(", height: ").append(thumbnailHeight);
            byte[] pixels = new byte[thumbnailWidth * thumbnailHeight * 4];
            boolean extracted = VideoEditManager.getMulInstanceThumbnail(pixels, timeUs, thumbnailGetter);
            VideoEditManager.releaseMulInstanceThumbnailGetter(thumbnailGetter);
            bitmap = null;
            if (extracted)
            {
                bitmap = Bitmap.createBitmap(desiredSize[0], desiredSize[1], Bitmap.Config.ARGB_8888);
                bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(pixels));
            }
        }
        return bitmap;
    }
    public static Bitmap scaleBitmap(Bitmap bitmap, int targetWidth, int targetHeight)
    {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // Each axis scales independently, e.g. 200x100 to 100x100 uses factors 0.5 and 1.0, so the
        // aspect ratio is not kept.
        matrix.postScale((float) targetWidth / width, (float) targetHeight / height);

        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
    }

    public static Drawable getDrawable(String path)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 uses two bytes per pixel and drops alpha, halving memory compared with
        // ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return new BitmapDrawable(bitmap);
    }

    // Lowers the JPEG quality step by step until the result is at most 300 KB
    public static byte[] compressJpeg(String path)
    {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);

        // Integer division means up to 308223 bytes still counts as 300 KB. The quality tried goes
        // 100, 100, 90 and on down, and the loop stops after trying 20, so a result above 300 KB
        // is returned as is.
        while (outputStream.toByteArray().length / 1024 > 300)
        {
            outputStream.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            quality -= 10;
            if (quality <= 10) {
                break;
            }
        }
        byte[] bytes = outputStream.toByteArray();
        NetworkUtils.closeQuietly(outputStream);
        // The decoded bitmap is recycled here; only the byte array leaves the method.
        bitmap.recycle();
        return bytes;
    }

    // Crops from the top-left corner to the given width/height ratio
    private static Bitmap cropBitmap(Bitmap bitmap, float aspectRatio)
    {
        Bitmap result = null;
        // Null input, or a ratio of zero or less, gives null.
        if ((bitmap == null) || (aspectRatio <= 0.0F))
        {
            return result;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float ratio = width * 1.0F / height;
        result = bitmap;
        // For example, 1920x1080 (ratio about 1.78) with aspectRatio 1.0 keeps the left 1080x1080,
        // and a 1080x1920 portrait keeps the top 1080x1080. Equal ratios return the input bitmap
        // itself.
        if (ratio < aspectRatio)
        {
            result = Bitmap.createBitmap(bitmap, 0, 0, width, (int)(width / aspectRatio));
        }
        else
        {
            result = bitmap;
            if (ratio > aspectRatio) {
                result = Bitmap.createBitmap(bitmap, 0, 0, (int)(height * aspectRatio), height);
            }
        }
        return result;
    }
}
