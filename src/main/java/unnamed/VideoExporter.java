/*
 * Compiles the current edit sequence to StoragePaths.getThumbnailVideoPath() and reports
 * completion asynchronously. startExport registers a CompileCallback, turns the subtitle,
 * movie-subtitle and sticker marks into engine handles, and starts compile. When the engine
 * reports the file written, CompileCallback frees those handles and posts message 0 to
 * ExportHandler, which calls the ExportCallback. The three handle arrays are shared between
 * startExport and FileWriteComplete, so completion relies on startExport having filled them.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.yixia.videoedit.VideoEditManager;
import com.yixia.videoedit.nativeAPI.IYXVideoEditCallBack;
import com.yixia.videomaster.App;

public class VideoExporter implements Exporter {

    static final String TAG = VideoExporter.class.getSimpleName();

    /**
     * inputPath is the argument to startExport and is what ExportHandler reports; outputPath is
     * the compile target.
     */
    String inputPath, outputPath;

    /**
     * Handler's no-argument constructor binds to the looper of the constructing thread, so a
     * VideoExporter must be created on a thread with a Looper.
     */
    Handler handler = new ExportHandler(this);

    /**
     * Handles from the latest startExport, released in FileWriteComplete.
     */
    int[] subtitleStickerHandles;
    int[] subtitleMovieHandles;
    int[] stickerHandles;

    @Override
    public final void startExport(String inputPath, ExportCallback callback) {
        this.inputPath = inputPath;
        int outputHeight = Defaults.getVideoHeight();
        this.outputPath = StoragePaths.getThumbnailVideoPath();

        // Registered before compile starts, so that completion reaches this export's callback.
        VideoEditManager.setCallback(new CompileCallback(this, callback));

        subtitleStickerHandles = VideoEditManager.batchProcessingStickerSubtitles(App.context, SubtitleTimeline.getMarks());
        subtitleMovieHandles = VideoEditManager.batchProcessingMovieSubtitles(App.context, ClipManager.getMarks());
        stickerHandles = VideoEditManager.batchProcessingStaticSticker(App.context, VideoTimeline.getMarks());

        // The end time is capped at 0.05. For example, a sequence duration of 10 gives 0.05, and a
        // duration of 0.02 gives 0.02.
        float limitedDuration = Math.min(0.05F, VideoEditManager.getSequenceDuration());
        VideoEditManager.setUseHardwareEncoding(false);
        // Compiles from 0 to the capped end into outputPath, with 1080 and the default video
        // height as the size arguments.
        VideoEditManager.compile(0.0F, limitedDuration, outputPath, 1080, outputHeight);
        new StringBuilder("export, Thread: ").append(Thread.currentThread().getName());
    }

    static final class CompileCallback implements IYXVideoEditCallBack {
        final VideoExporter exporter;
        final ExportCallback callback;

        CompileCallback(VideoExporter exporter, ExportCallback callback) {
            this.exporter = exporter;
            this.callback = callback;
        }

        /**
         * Progress updates are ignored.
         */
        @Override
        public final void FileWriteProgress(int progress) {
        }

        @Override
        public final void FileWriteComplete() {
            // Handles are freed before the completion message is posted.
            VideoEditManager.batchDeleteSubtitles(exporter.subtitleStickerHandles);
            VideoEditManager.batchDeleteSubtitles(exporter.subtitleMovieHandles);
            VideoEditManager.batchDeleteSubtitles(exporter.stickerHandles);

            // Posting through the handler moves the ExportCallback onto the handler's thread.
            // msg.obj carries the callback, and ExportHandler does not read arg1.
            Message msg = exporter.handler.obtainMessage();
            msg.what = 0;
            msg.arg1 = 100;
            msg.obj = callback;
            exporter.handler.sendMessage(msg);
            new StringBuilder("FileWriteComplete, Thread: ").append(Thread.currentThread().getName());
        }

    }
}
