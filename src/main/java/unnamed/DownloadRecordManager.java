package unnamed;

import com.yixia.videomaster.data.download.DownloadRepository;
import com.yixia.videomaster.data.download.DownloadVideoModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The download screen's records: each detected video becomes an unfinished task in
 * DownloadRepository and is downloaded into the app's video download folder; when its file is
 * complete the task is marked finished with its size. Listeners hear of every start, progress,
 * end and failure of these downloads on the main thread.
 */
public final class DownloadRecordManager {
    private static DownloadRecordManager instance;
    private final List<Runnable> listeners = new ArrayList<>();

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
            protected void onStarted(DownloadRequest request) {
                notifyListeners();
            }

            @Override
            protected void onProgress(DownloadRequest request, int current, int total) {
                notifyListeners();
            }

            @Override
            protected void onCompleted(DownloadRequest request) {
                DownloadRepository.getInstance().update(task.getId(), new File(request.getPath()).length());
                notifyListeners();
            }

            @Override
            protected void onError(DownloadRequest request, Throwable error) {
                notifyListeners();
            }
        }).start();
    }

    public void addListener(Runnable listener) {
        listeners.add(listener);
    }

    public void removeListener(Runnable listener) {
        listeners.remove(listener);
    }

    private void notifyListeners() {
        for (Runnable listener : new ArrayList<>(listeners)) {
            listener.run();
        }
    }
}
