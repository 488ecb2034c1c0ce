/*
 * Progress handler for byte-array uploads that ignores every update.
 */
package unnamed;

import com.qiniu.android.storage.UpProgressHandler;

final class NoopBytesProgressListener implements UpProgressHandler {
    @Override public final void progress(String key, double progress) {}
}
