/*
 * Delivers an export's completion from VideoExporter to its ExportCallback on the handler's
 * thread. It holds the exporter only weakly, so a queued message does not keep the exporter
 * reachable, and messages arriving after the exporter is collected are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class ExportHandler extends Handler {
    private WeakReference<VideoExporter> exporterRef;

    public ExportHandler(VideoExporter exporter) {
        exporterRef = new WeakReference<>(exporter);
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        VideoExporter exporter = ExportHandler.this.exporterRef.get();

        if (exporter != null) {
            msg.getData();

            switch(msg.what) {
                case 0:
                    ExportCallback callback = (ExportCallback)msg.obj;
                    if (callback != null) {
                        String outputPath = exporter.outputPath;
                        // Reports exporter.inputPath, which is the path given to startExport.
                        callback.onExported(exporter.inputPath);
                    }
                    // Drops every queued message and callback on this handler once the result has
                    // been reported.
                    removeCallbacksAndMessages(null);
                    break;
            }
        }
    }
}
