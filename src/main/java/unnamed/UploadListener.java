package unnamed;

/**
 * Outcome of an UploadPresenter.uploadFile: the remote addresses of the video and its cover, or a
 * cancel when either upload failed.
 */
public interface UploadListener {
    void onSuccess(String remotePath, String thumbnailPath);

    void onCancel();
}
