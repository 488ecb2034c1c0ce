/*
 * Media helpers. Three of them read through MediaMetadataRetriever: each one opens a retriever,
 * prints any exception, releases it in finally and returns a fallback ("0", null or {0,0}) when
 * reading fails. generateThumbnailName builds a time-stamped file name. encodeClip compiles the
 * whole current edit sequence through VideoEditManager and blocks on a latch until the engine
 * reports that the file is written.
 */
package unnamed;

import java.io.IOException;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.yixia.videoedit.VideoEditManager;
import com.yixia.videoedit.nativeAPI.IYXVideoEditCallBack;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.CountDownLatch;

/**
 * 视频、媒体工具类
 */

public final class VideoUtils {

    /**
     * 获取视频时长
     */
    public static String getVideoDuration(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // Duration in milliseconds as text. It stays "0" if the file can't be read or the key is
        // empty.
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
            // With no time argument, the retriever chooses the frame itself. The result stays null
            // if reading fails.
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
        // The timestamp has second precision in the default locale, so two names made within the
        // same second are identical.
        String name = "videomaster" + "_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                + "_" + "thumbnail" + ".jpg";
        return name;
    }

    /**
     * Width and height of a video as its metadata gives them, or {0, 0} when they can't be read.
     */
    public static int[] getVideoSize(String videoPath) {
        int[] size = new int[2];
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            // extractMetadata can return null, and parseInt then throws, which is caught. If the
            // width parses but the height fails, the result is {width, 0}.
            size[0] = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            size[1] = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return size;
    }

    /**
     * Has the engine write its sequence, whose first clip is mediaPath (mediaWidth x mediaHeight),
     * to destPath at most maxWidth wide and in the frame's width-to-height ratio (both sides even),
     * and waits until the file is written. Returns the time that took, in milliseconds.
     */
    public static long encodeClip(String mediaPath, String destPath, int mediaWidth, int mediaHeight,
                                  int maxWidth, float frameRatio) {
        // A mediaWidth of 0 or less falls back to maxWidth, and the result is capped at maxWidth
        // and rounded down to even. For example, maxWidth 720 and mediaWidth 541 give 540, and
        // with ratio 16/9, 540/1.778 = 303.75 rounds to 304.
        int width = Math.min(maxWidth, mediaWidth > 0 ? mediaWidth : maxWidth) / 2 * 2;
        int height = Math.round(width / frameRatio) / 2 * 2;
        final CountDownLatch written = new CountDownLatch(1);
        long start = System.currentTimeMillis();
        // The callback is registered before compile starts so the completion signal can't be
        // missed.
        VideoEditManager.setCallback(new IYXVideoEditCallBack() {
            @Override
            public void FileWriteProgress(int progress) {
            }

            @Override
            public void FileWriteComplete() {
                written.countDown();
            }
        });
        VideoEditManager.compile(0, VideoEditManager.getSequenceDuration(),
                destPath, width, height);
        try {
            // Blocks the calling thread with no timeout. An interrupt ends the wait early and
            // restores the interrupt flag, and the elapsed time is still returned.
            written.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            // Cleared whether the wait ended normally or by interrupt.
            VideoEditManager.setCallback(null);
        }
        return System.currentTimeMillis() - start;
    }
}
