package unnamed;

import com.yixia.videomaster.data.api.works.Work;

import java.util.List;

/**
 * View side of the user's paged work list, driven by VideoListPresenterImpl.
 */
public interface WorkListView {
    void attachPresenter(Object presenter);

    void showEmptyView();

    void onWorksLoaded(int page, List<Work> works);

    void onVideoDeleted(String shareLink, int position);

    void onWatchVideo(int position);
}
