package unnamed;

/**
 * Presenter of the work detail pager: loads further pages of the user's works and counts views.
 */
public interface WorkDetailPresenter extends BasePresenter {
    void refresh();

    void loadVideoList();

    void watchVideo(String videoCode, int position);

    void release();
}
