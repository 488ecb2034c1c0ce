package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs DownloadRequests on background threads and keeps each one's state by id: the status
 * (STATUS_*), the bytes so far and the total.
 */
public final class DownloadManager {
    public static final int STATUS_PENDING = 1;
    public static final int STATUS_STARTED = 6;
    public static final int STATUS_PROGRESS = 3;
    public static final int STATUS_PAUSED = -2;
    public static final int STATUS_COMPLETED = -3;
    public static final int STATUS_ERROR = -1;
    /** The status of an id that was never started. */
    public static final int STATUS_INVALID = 0;

    private static DownloadManager instance;

    final ExecutorService executor = Executors.newFixedThreadPool(3);
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final SparseArray<DownloadRequest> requests = new SparseArray<>();
    private final java.util.List<ConnectListener> connectListeners = new java.util.ArrayList<>();

    private DownloadManager() {
    }

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * Makes sure the manager exists before a query.
     */
    public static void init() {
        getInstance();
    }

    /**
     * A request for url; give it a path and a listener, then start it.
     */
    public static DownloadRequest create(String url) {
        return new DownloadRequest(getInstance(), url);
    }

    public static int getStatus(int id) {
        DownloadRequest request = getInstance().get(id);
        return request == null ? STATUS_INVALID : request.status;
    }

    public static long getTotal(int id) {
        DownloadRequest request = getInstance().get(id);
        return request == null ? 0 : request.total;
    }

    public static long getSoFar(int id) {
        DownloadRequest request = getInstance().get(id);
        return request == null ? 0 : request.soFar;
    }

    /**
     * The manager runs in this process, so it is ready once it exists.
     */
    public static boolean isReady() {
        return instance != null;
    }

    /**
     * Registers a listener; it hears connected() at once, as the manager is ready.
     */
    public static void addListener(ConnectListener listener) {
        getInstance().connectListeners.add(listener);
        listener.connected();
    }

    public static void removeListener(ConnectListener listener) {
        getInstance().connectListeners.remove(listener);
    }

    synchronized DownloadRequest get(int id) {
        return requests.get(id);
    }

    synchronized void put(DownloadRequest request) {
        requests.put(request.getId(), request);
    }
}
