package unnamed;

import android.os.Message;

import com.yixia.videoedit.VideoEditManager;
import com.yixia.videoedit.nativeAPI.IYXVideoEditCallBack;

final class VideoExporter$1 implements IYXVideoEditCallBack {
    final VideoExporter exporter;
    final ExportCallback callback;

    VideoExporter$1(VideoExporter videoexporter, ExportCallback cb) {
        this.exporter = videoexporter;
        this.callback = cb;
    }

    @Override
    public final void FileWriteProgress(int i) {
        String s = VideoExporter.TAG;
    }

    @Override
    public final void FileWriteComplete() {
        // Subtitle and sticker handles from startExport are freed once writing completes.
        VideoEditManager.batchDeleteSubtitles(exporter.subtitleStickerHandles);
        VideoEditManager.batchDeleteSubtitles(exporter.subtitleMovieHandles);
        VideoEditManager.batchDeleteSubtitles(exporter.stickerHandles);

        // Posted to ExportHandler so the callback runs on its looper thread; only what 0 is
        // handled, and arg1 is not read.
        Message msg = exporter.handler.obtainMessage();
        msg.what = 0;
        msg.arg1 = 100;
        msg.obj = callback;
        exporter.handler.sendMessage(msg);
        String s = VideoExporter.TAG;
        new StringBuilder("FileWriteComplete, Thread: ").append(Thread.currentThread().getName());
    }

}
