package unnamed;

import com.yixia.videomaster.data.download.DownloadRepository;
import com.yixia.videomaster.data.download.DownloadVideoModel;

import java.io.File;

/**
 * The download screen's records: each detected video becomes an unfinished task in
 * DownloadRepository and is downloaded into the app's video download folder; when its file is
 * complete the task is marked finished with its size.
 */
public final class DownloadRecordManager {
    private static DownloadRecordManager instance;

    private DownloadRecordManager() {
    }

    public static synchronized DownloadRecordManager getInstance() {
        if (instance == null) {
            instance = new DownloadRecordManager();
        }
        return instance;
    }

    /**
     * How many tasks there are, finished or not.
     */
    public int getCount() {
        DownloadRepository repository = DownloadRepository.getInstance();
        return repository.getNotDownloadedTasks().size() + repository.getDownloadedTasks().size();
    }

    /**
     * Records the video at videoUrl with its poster and starts downloading it.
     */
    public void addRecord(String videoUrl, String posterUrl) {
        String path = new File(StoragePaths.getOrCreateSubDir("download_video"),
                NetworkUtils.md5(videoUrl) + ".mp4").getPath();
        final DownloadVideoModel task = DownloadRepository.getInstance().addTask(videoUrl, path, posterUrl);
        if (task == null) {
            return;
        }
        DownloadManager.create(videoUrl).setPath(path).setListener(new DownloadCallback() {
            @Override
            protected void onCompleted(DownloadRequest request) {
                DownloadRepository.getInstance().update(task.getId(), new File(request.getPath()).length());
            }
        }).start();
    }
}
