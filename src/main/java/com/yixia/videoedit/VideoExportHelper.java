/*
 * Drives a video export through VideoEditManager and relays its native callbacks to an
 * ExportCallback on the main thread. export() registers a native callback, adds the saved sticker
 * and subtitle marks, picks the encoder and starts compile(). The callback turns progress,
 * completion or cancellation into messages for ExportProgressHandler, which calls the
 * ExportCallback. cancel() sets a volatile flag and pauses the engine; if writing then completes
 * with the flag set, the output path is deleted and onCancel is reported instead of onFinished.
 */
package com.yixia.videoedit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.yixia.videoedit.nativeAPI.IYXVideoEditCallBack;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;

import unnamed.StoragePaths;
import unnamed.HardwareEncodeChecker;
import unnamed.MagicTextMarkSaver;
import unnamed.Observable;
import unnamed.StaticRuneMarkSaver;
import unnamed.StickerMarkSaver;

/**
 * 导出辅助类
 */

public class VideoExportHelper {

    static final String TAG = VideoExportHelper.class.getSimpleName();

    private static final int MSG_EXPORT_PROGRESS = 0;
    private static final int MSG_EXPORT_COMPLETED = 1;
    private static final int MSG_EXPORT_CANCELED = 2;
    /**
     * Bound to the main looper in the constructor, so messages sent from the native callbacks are
     * handled on the UI thread.
     */
    ExportProgressHandler mHandler;
    int mProgress;
    /**
     * Volatile because cancel() may set it on a different thread from the one where
     * FileWriteComplete reads it.
     */
    volatile boolean isCancelExport = false;

    String mExportPath;
    /**
     * Ids returned when export() adds the marks. They are kept so FileWriteComplete can
     * batch-delete them after writing.
     */
    int[] mStickerSubIds;
    int[] mMovieSubIds;
    int[] mStaticStickerIds;


    private VideoExportHelper() {
        mHandler = new ExportProgressHandler(Looper.getMainLooper());
    }

    private static class Holder {
        static final VideoExportHelper INSTANCE = new VideoExportHelper();
    }

    public static VideoExportHelper getInstance() {
        return Holder.INSTANCE;
    }

    public void setExportCallback(ExportCallback exportCallback) {
        mHandler.setExportCallback(exportCallback);
    }

    /**
     * The native callback is registered before any work starts, so early progress reaches the
     * handler. The handler drops its ExportCallback after a finish or cancel, so setExportCallback
     * must be called again before each export.
     */
    public void export(final Context context, final String exportPath, final int width, final int height) {
        isCancelExport = false;
        mExportPath = exportPath;
        mHandler.init(context, exportPath);
        VideoEditManager.setCallback(new IYXVideoEditCallBack() {
            @Override
            public void FileWriteProgress(int progress) {
                mProgress = progress;
                Message msg = mHandler.obtainMessage();
                msg.what = MSG_EXPORT_PROGRESS;
                msg.arg1 = progress;
                mHandler.sendMessage(msg);
            }

            @Override
            public void FileWriteComplete() {
                // Unregisters itself first, then removes the added subtitles and stickers, whether
                // the export finished or was cancelled.
                VideoEditManager.setCallback(null);
                VideoEditManager.batchDeleteSubtitles(mStickerSubIds);
                VideoEditManager.batchDeleteSubtitles(mMovieSubIds);
                VideoEditManager.batchDeleteSubtitles(mStaticStickerIds);

                // The flag was set by cancel() before writing ended, so the partial output is
                // deleted and onCancel is reported instead of onFinished.
                if (isCancelExport) {
                    StoragePaths.deleteRecursively(new File(mExportPath));
                    Message msg = mHandler.obtainMessage();
                    msg.what = MSG_EXPORT_CANCELED;
                    mHandler.sendMessage(msg);
                } else {
                    isCancelExport = false;
                    Message msg = mHandler.obtainMessage();
                    msg.what = MSG_EXPORT_COMPLETED;
                    msg.arg1 = 100;
                    mHandler.sendMessage(msg);
                }
            }
        });

        Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                mStickerSubIds = VideoEditManager.batchProcessingStickerSubtitles(context.getApplicationContext(), StickerMarkSaver.getMarks());
                mMovieSubIds = VideoEditManager.batchProcessingMovieSubtitles(context.getApplicationContext(), MagicTextMarkSaver.getMarks());
                mStaticStickerIds = VideoEditManager.batchProcessingStaticSticker(context.getApplicationContext(), StaticRuneMarkSaver.getMarks());

                // 硬件编码仅在支持且时长不少于0.5秒时开启
                float over5Secs = VideoEditManager.getSequenceDuration();
                boolean useHardwareEncoder = HardwareEncodeChecker.isSupported();
                // Example: with support, a duration of 0.3 gives false and 2.0 gives true. Without
                // support the result is always false.
                if (useHardwareEncoder && !(over5Secs < 0.5f)) {
                    VideoEditManager.setUseHardwareEncoding(true);
                } else {
                    VideoEditManager.setUseHardwareEncoding(false);
                }

                // Compiles the whole sequence, from 0 to its full duration, into exportPath at the
                // given width and height. Results arrive through the callback set above.
                VideoEditManager.compile(0.0f, VideoEditManager.getSequenceDuration(), exportPath, width, height);
                return null;
            }
        }).subscribe();
    }

    /**
     * Deletes nothing itself. Cleanup happens only if FileWriteComplete later runs with this flag
     * set.
     */
    public void cancel() {
        isCancelExport = true;
        VideoEditManager.pause();
    }

    public static class ExportProgressHandler extends Handler {

        /**
         * Weak, so the handler, which lives as long as the singleton, does not keep the caller's
         * Context alive. Once that Context is collected, every message is ignored.
         */
        private WeakReference<Context> mContextRef;
        private ExportCallback mExportCallback;
        private String mExportPath;

        public ExportProgressHandler(Looper looper) {
            super(looper);
        }

        public void setExportCallback(ExportCallback exportCallback) {
            mExportCallback = exportCallback;
        }

        public void init(Context context, String exportPath) {
            mContextRef = new WeakReference<>(context);
            mExportPath = exportPath;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // init() must run before any message arrives, as export() ensures. Otherwise
            // mContextRef is still null here.
            if (mContextRef.get() == null) {
                return;
            }

            if (mExportCallback == null) {
                return;
            }

            switch (msg.what) {
                case MSG_EXPORT_PROGRESS: {
                    int progress = msg.arg1;
                    mExportCallback.onProgress(progress);
                    break;
                }
                case MSG_EXPORT_COMPLETED:
                    mExportCallback.onFinished(mExportPath);
                    // Clearing the callback and the queue drops progress messages still pending,
                    // so nothing is reported after onFinished.
                    mExportCallback = null;
                    removeCallbacksAndMessages(null);
                    break;
                case MSG_EXPORT_CANCELED: {
                    mExportCallback.onCancel();
                    mExportCallback = null;
                    removeCallbacksAndMessages(null);
                    break;
                }
            }
        }
    }
}
