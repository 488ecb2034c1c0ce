package unnamed;

/**
 * Presenter for the video share page. Each call leads to exactly one view update.
 */
public interface VideoSharePresenter {
  void requestExport();

  void requestUpload();

  void setCoverPath(String coverPath);
}
