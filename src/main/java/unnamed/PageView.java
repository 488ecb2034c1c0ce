package unnamed;

/**
 * View counterpart of PagePresenter, with one method per display state.
 */
public interface PageView extends MvpView<PagePresenter> {

  void showContent();

  void showEmpty();

  void showMessage(String message);
}
