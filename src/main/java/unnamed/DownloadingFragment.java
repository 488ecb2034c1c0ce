/*
 * Supplies DownloadListFragment with the unfinished download tasks, read from DownloadRepository
 * each time loadTasks is called, so the page shows the repository as it is at that moment.
 */
package unnamed;

import com.yixia.videomaster.data.download.DownloadRepository;
import com.yixia.videomaster.data.download.DownloadVideoModel;

import java.util.List;

/**
 * The download screen's page of videos still being downloaded.
 */
public final class DownloadingFragment extends DownloadListFragment {

    public static DownloadingFragment newInstance() {
        return new DownloadingFragment();
    }

    @Override
    protected List<DownloadVideoModel> loadTasks() {
        return DownloadRepository.getInstance().getNotDownloadedTasks();
    }
}
