package unnamed;

/**
 * Presenter of the hot works list: pages of works, and marks on them.
 */
public interface HotVideoPresenter extends BasePresenter {
    void refresh();

    void loadMore();

    void markWork(WorkViewHolder holder, String videoCode, int position);

    void unmarkWork(WorkViewHolder holder, String videoCode, int position);
}
