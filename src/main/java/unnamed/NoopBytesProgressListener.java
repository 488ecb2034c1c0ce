package unnamed;

/**
 * Drops progress updates for byte uploads started by Uploader.uploadBytes.
 */
final class NoopBytesProgressListener implements ProgressListener {
    @Override public final void onProgress(double progress) {}
}
