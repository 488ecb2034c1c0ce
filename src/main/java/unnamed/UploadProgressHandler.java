/*
 * Runs on the looper given at construction and, once a second, turns a SinaS3Uploader's byte
 * counters into two progress reports. The uploader is held through a WeakReference, so queued
 * messages do not keep it reachable; after it is collected a tick does nothing and schedules no
 * successor, ending the loop.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

final class UploadProgressHandler extends Handler {
    private WeakReference<SinaS3Uploader> owner;

    public UploadProgressHandler(SinaS3Uploader uploader, Looper looper) {
        super(looper);
        this.owner = new WeakReference<>(uploader);
    }

    // Reports transferred kilobytes and percent once a second until stopped
    @Override
    public final void handleMessage(Message msg) {
        SinaS3Uploader uploader = this.owner.get();
        if (uploader != null) {
            int progress;
            // Bytes sent since beginUpload, leaving out the resumed credit.
            int speedKB = uploader.uploadedBytes - uploader.resumedBytes;
            if (speedKB < 0) {
                speedKB = 0;
            }
            if (speedKB != uploader.lastSpeed) {
                uploader.lastSpeed = speedKB;
                // Integer division: 2,500,000 bytes reports 2500.
                uploader.reportProgress(102, (long) (speedKB / 1000));
                // Example: 2,200,000 of 4,400,000 bytes gives 50; zero totalBytes gives 0 or 100
                // after the clamp.
                progress = (int) (100.0f * (((float) uploader.uploadedBytes) * 1.0f / ((float) uploader.totalBytes)));
                if (progress < 0) {
                    progress = 0;
                } else if (progress > 100) {
                    progress = 100;
                }
                uploader.reportProgress(101, (long) progress);
                Log.e("[SinaS3Client]", "UploadHanlder.... speed:" + speedKB + " progress:" + progress);
            }
            if (!uploader.stopped && !Thread.currentThread().isInterrupted()) {
                sendEmptyMessageDelayed(0, 1000);
            }
            super.handleMessage(msg);
        }
    }
}
