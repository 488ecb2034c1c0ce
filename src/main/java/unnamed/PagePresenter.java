package unnamed;

/**
 * Presenter for the page. Each call leads to exactly one view update.
 */
public interface PagePresenter {
  void onStart();

  void onFinish();

  void onSelected(String topic);
}
