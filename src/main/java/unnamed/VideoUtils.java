package unnamed;

import java.io.IOException;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 视频、媒体工具类
 */

public final class VideoUtils {

    /**
     * 获取视频时长
     */
    public static String getVideoDuration(String videoPath) {
        // Returns the duration string in milliseconds, or "0" when the metadata is missing or
        // reading fails.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        String fileSize = "0";
        try {
            retriever.setDataSource(videoPath);
            String fileSize2 = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (!TextUtils.isEmpty(fileSize2)) {
                fileSize = fileSize2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Released in finally, so the retriever is freed on failure too.
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return fileSize;
    }

    public static Bitmap getVideoFrame(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap bitmap = null;
        try {
            retriever.setDataSource(videoPath);
            // Left null if decoding throws.
            bitmap = retriever.getFrameAtTime();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * 根据当前时间生成缩略图名字
     */
    public static String generateThumbnailName() {
        // The name changes only once per second, so two calls within the same second return the
        // same name.
        String name = "videomaster" + "_" + new SimpleDateFormat("yyyyMMddhhmmss").format(new Date())
                + "_" + "thumbnail" + ".jpg";
        return name;
    }
}
