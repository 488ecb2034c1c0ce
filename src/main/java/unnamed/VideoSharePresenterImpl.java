/*
 * Relays each presenter call, with no logic of its own, to the view given at creation; the view
 * learns of this presenter while it is built.
 */
package unnamed;

public final class VideoSharePresenterImpl implements VideoSharePresenter {

  public static VideoSharePresenterImpl create(VideoShareView view) {
    return new VideoSharePresenterImpl(view);
  }

  private VideoShareView view;

  private VideoSharePresenterImpl(VideoShareView view) {
    // A null view fails here, before setPresenter is reached.
    this.view = Preconditions.checkNotNull(view);
    this.view.setPresenter(this);
  }

  // MVP Presenter
  // ======================================================================>

  @Override public void requestExport() {
    view.runExportFlow();
  }

  @Override public void requestUpload() {
    view.runUploadFlow();
  }

  /**
   * The cover path is passed on unchanged.
   */
  @Override public void setCoverPath(String coverPath) {
    view.setCoverPath(coverPath);
  }
}
