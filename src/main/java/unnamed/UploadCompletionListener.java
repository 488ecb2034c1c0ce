/*
 * Receives the success or failure of a file upload from UploadResultHandler.
 */
package unnamed;

public interface UploadCompletionListener {
    void onSuccess();
    void onFailure();
}
