package unnamed;

import com.yixia.videomaster.data.api.works.Work;

import java.util.List;

/**
 * View side of the work detail pager, driven by WorkDetailPresenterImpl.
 */
public interface WorkDetailView {
    void attachPresenter(Object presenter);

    void onWorksLoaded(int page, List<Work> works);

    void incrementViewCount(int position);
}
