package unnamed;

/**
 * View counterpart of VideoSharePresenter: runs the export flow or the upload flow, and keeps the
 * cover path.
 */
public interface VideoShareView extends MvpView<VideoSharePresenter> {

  void runExportFlow();

  void runUploadFlow();

  void setCoverPath(String coverPath);
}
