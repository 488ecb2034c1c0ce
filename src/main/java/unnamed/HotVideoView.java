/*
 * Receives the presenter's outcomes: first-page or later-page failures, a loaded page with the
 * total count, and confirmed marks or unmarks.
 */
package unnamed;

import com.yixia.videomaster.data.api.works.Work;

import java.util.List;

/**
 * View side of the hot works list.
 */
public interface HotVideoView {
    void onLoadFailed();

    void onLoadMoreFailed();

    void onWorksLoaded(int page, List<Work> works, int totalNum);

    void onWorkMarked(WorkViewHolder holder, int position);

    void onWorkUnmarked(WorkViewHolder holder, int position);
}
