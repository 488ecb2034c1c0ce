package unnamed;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Holds the exporter weakly; once it is collected, messages are dropped and the callback never
 * fires.
 */
final class ExportHandler extends Handler {
    private WeakReference<VideoExporter> activity;

    public ExportHandler(VideoExporter activity0) {
        activity = new WeakReference<>(activity0);
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        VideoExporter activity = ExportHandler.this.activity.get();

        if (activity != null) {
            msg.getData();

            switch(msg.what) {
                case 0:
                    ExportCallback callback = (ExportCallback)msg.obj;
                    if (callback != null) {
                        String s = activity.outputPath;
                        callback.onExported(activity.inputPath);
                    }
                    // After delivery, every pending message and callback on this handler is
                    // removed.
                    removeCallbacksAndMessages(null);
                    break;
            }
        }
    }
}
