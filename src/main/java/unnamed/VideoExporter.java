package unnamed;

import android.os.Handler;

import com.yixia.videoedit.VideoEditManager;
import com.yixia.videomaster.App;

/**
 * Writes to StoragePaths.getThumbnailVideoPath(); the argument is kept only to hand back to the
 * callback.
 */
public class VideoExporter implements Exporter {

    static final String TAG = VideoExporter.class.getSimpleName();

    String inputPath, outputPath;

    /**
     * Handler binds to the looper of the thread that constructs the exporter, so that thread needs
     * one.
     */
    Handler handler = new ExportHandler(this);

    int[] subtitleStickerHandles;
    int[] subtitleMovieHandles;
    int[] stickerHandles;

    @Override
    public final void startExport(String inputPath, ExportCallback callback) {
        this.inputPath = inputPath;
        int videoOutputBitRate = Defaults.getVideoHeight();
        this.outputPath = StoragePaths.getThumbnailVideoPath();

        VideoEditManager.setCallback(new VideoExporter$1(this, callback));

        // Handles are kept so FileWriteComplete can delete them.
        subtitleStickerHandles = VideoEditManager.batchProcessingStickerSubtitles(App.context, SubtitleTimeline.getMarks());
        subtitleMovieHandles = VideoEditManager.batchProcessingMovieSubtitles(App.context, ClipManager.getMarks());
        stickerHandles = VideoEditManager.batchProcessingStaticSticker(App.context, VideoTimeline.getMarks());

        // A 12.0 sequence renders 0.05; a shorter one renders in full.
        float limitedDuration = Math.min(0.05F, VideoEditManager.getSequenceDuration());
        VideoEditManager.setUseHardwareEncoding(false);
        VideoEditManager.compile(0.0F, limitedDuration, outputPath, 1080, videoOutputBitRate);
        new StringBuilder("export, Thread: ").append(Thread.currentThread().getName());
    }
}
