/*
 * Progress handler for file uploads that ignores every progress update.
 */
package unnamed;

import com.qiniu.android.storage.UpProgressHandler;

final class NoopProgressListener implements UpProgressHandler {
    @Override public final void progress(String key, double percent) {}
}
