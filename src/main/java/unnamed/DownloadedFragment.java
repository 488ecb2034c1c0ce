/*
 * Supplies DownloadListFragment with the finished download tasks, read from DownloadRepository
 * each time loadTasks is called.
 */
package unnamed;

import com.yixia.videomaster.data.download.DownloadRepository;
import com.yixia.videomaster.data.download.DownloadVideoModel;

import java.util.List;

/**
 * The download screen's page of videos whose download has finished.
 */
public final class DownloadedFragment extends DownloadListFragment {

    /**
     * A plain constructor call; no arguments are set.
     */
    public static DownloadedFragment newInstance() {
        return new DownloadedFragment();
    }

    @Override
    protected List<DownloadVideoModel> loadTasks() {
        return DownloadRepository.getInstance().getDownloadedTasks();
    }
}
