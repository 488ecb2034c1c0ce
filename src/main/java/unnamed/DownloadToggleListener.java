package unnamed;

/**
 * Told by a DownloadView when its toggle pauses or resumes the download.
 */
public interface DownloadToggleListener {
    void onPause();

    void onResume();
}
