/*
 * Turns an upload completion into a call on UploadCompletionListener. It calls onSuccess when the
 * response info reports OK; otherwise it logs the info under the Uploader tag and calls onFailure.
 */
package unnamed;

import android.util.Log;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import org.json.JSONObject;

final class UploadResultHandler implements UpCompletionHandler {
    final UploadCompletionListener callback;

    UploadResultHandler(UploadCompletionListener callback) {
        this.callback = callback;
    }

    @Override
    public final void complete(String key, ResponseInfo info, JSONObject response) {
        if (info.isOK()) {
            new StringBuilder("Upload success: ").append(info);
            // A null callback is allowed; the outcome then goes only to the log, and only on
            // failure.
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            Log.e(Uploader.TAG, "Upload failed: " + info);
            if (callback != null) {
                callback.onFailure();
            }
        }
    }
}
