package unnamed;

public final class PagePresenterImpl implements PagePresenter {

  public static PagePresenterImpl create(PageView view) {
    return new PagePresenterImpl(view);
  }

  private PageView view;

  /**
   * Registers this presenter with the view, so create() completes the wiring.
   */
  private PagePresenterImpl(PageView view) {
    this.view = Preconditions.checkNotNull(view);
    this.view.setPresenter(this);
  }

  // MVP Presenter
  // ======================================================================>

  @Override public void onStart() {
    view.showContent();
  }

  @Override public void onFinish() {
    view.showEmpty();
  }

  /**
   * The topic is passed on unchanged as the message.
   */
  @Override public void onSelected(String topic) {
    view.showMessage(topic);
  }
}
