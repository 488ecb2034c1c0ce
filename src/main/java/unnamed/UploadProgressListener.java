package unnamed;

/**
 * Told the number of bytes that each write of an HttpRequest body sent.
 */
public interface UploadProgressListener {
    void onProgress(int bytes);
}
