package unnamed;

/**
 * UploadResultHandler calls exactly one of these for each completed upload.
 */
public interface UploadListener2 {
    void onSuccess();
    void onFailure();
}
