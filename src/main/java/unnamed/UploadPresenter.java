package unnamed;

/**
 * Drives an UploadFragment: exports the project, uploads the file and its cover, and shows the
 * progress of both.
 */
public interface UploadPresenter {
    void showHint(String hint);

    void updateProgress(String title, int progress);

    void showThumbnail(String imagePath);

    /**
     * Exports the current sequence at width x height into outputPath. title heads the progress;
     * description, when not null, is shown as the hint.
     */
    void exportVideo(int width, int height, int editMode, String title, String description,
            String outputPath, ExportCallback callback);

    /**
     * Uploads the video and its cover, records them for the current project and reports both
     * remote addresses.
     */
    void uploadFile(String videoPath, String thumbnailPath, UploadListener listener);
}
