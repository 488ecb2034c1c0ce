package unnamed;

/**
 * Presenter of the user's paged work list: loads pages, deletes and counts views of works.
 */
public interface VideoListPresenter extends BasePresenter {
    void hideLoading();

    void loadVideoList();

    void deleteVideo(String videoId, String shareLink, int position);

    void watchVideo(String videoId, int position);

    void refresh();

    void release();
}
