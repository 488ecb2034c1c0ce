package unnamed;

/**
 * Progress listener that drops every update, because file uploads report only completion.
 */
final class NoopProgressListener implements ProgressListener {
    @Override public final void onProgress(double percent) {}
}
