/*
 * Downloads one url to a file on a DownloadManager pool thread and reports each phase through the
 * manager's main-thread handler. start() files the request in the manager under its id and queues
 * download(). download() streams the body into path plus ".temp" and renames that file onto path
 * at the end. status, soFar and total are written by the worker and read from other threads
 * through DownloadManager's getters.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One file to download from url to path. Its events reach the listener on the main thread:
 * started, up to progressCallbackTimes progress reports, then completed or error. The file is
 * written beside path and moved there when complete.
 */
public final class DownloadRequest {
    /** How many progress reports a download gives at most. */
    public int progressCallbackTimes = 100;
    /** The view holder showing this download, if any. */
    public Object tag;

    private final DownloadManager manager;
    private final String url;
    private String path;
    private DownloadListener listener;
    /**
     * After start() resets it to PENDING, only the worker thread changes it: STARTED, PROGRESS,
     * then COMPLETED, ERROR or PAUSED.
     */
    volatile int status = DownloadManager.STATUS_PENDING;
    volatile long soFar;
    volatile long total;
    /**
     * Checked once per buffer read, so a pause takes effect only after the next read returns.
     */
    private volatile boolean paused;

    DownloadRequest(DownloadManager manager, String url) {
        this.manager = manager;
        this.url = url;
    }

    public DownloadRequest setPath(String path) {
        this.path = path;
        return this;
    }

    public DownloadRequest setListener(DownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    /**
     * Hashes url and path together, so setPath must come before start(). The manager files the
     * request under the id of that moment, and a later path change gives an id that getStatus
     * cannot find.
     */
    public int getId() {
        return DownloadUtils.generateId(url, path);
    }

    /**
     * The key a view-holder map files this request under: its id.
     */
    public int getPosition() {
        return getId();
    }

    public void bindViewHolder(Object holder) {
        tag = holder;
    }

    public void start() {
        paused = false;
        status = DownloadManager.STATUS_PENDING;
        manager.put(this);
        manager.executor.execute(new Runnable() {
            @Override
            public void run() {
                download();
            }
        });
    }

    /**
     * Stops the transfer; start() begins it again from the first byte.
     */
    public void pause() {
        paused = true;
    }

    private void download() {
        File target = new File(path);
        File temp = new File(path + ".temp");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // getResponseCode performs the request; any 4xx or 5xx code becomes an IOException, so
            // it ends in the error branch below.
            if (connection.getResponseCode() >= 400) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            // getContentLength gives -1 when the server sends no length, which makes total
            // non-positive and switches progress to fixed 8192-byte steps.
            total = connection.getContentLength();
            soFar = 0;
            status = DownloadManager.STATUS_STARTED;
            post(DownloadManager.STATUS_STARTED, null);
            if (target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                // Bytes between progress reports: total 1,000,000 with 100 reports gives a step of
                // 10,000. A progressCallbackTimes of 0 or less gives one step of the whole length.
                long step = total > 0 ? Math.max(1, total / Math.max(1, progressCallbackTimes)) : 8192;
                long reported = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    // Returning here posts no event; the finally blocks still close the streams
                    // and disconnect, and the partial temp file stays behind.
                    if (paused) {
                        status = DownloadManager.STATUS_PAUSED;
                        return;
                    }
                    out.write(buffer, 0, n);
                    soFar += n;
                    if (soFar - reported >= step) {
                        reported = soFar;
                        status = DownloadManager.STATUS_PROGRESS;
                        post(DownloadManager.STATUS_PROGRESS, null);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            // With an unknown length, the bytes read become the total, so getTotal matches the
            // file after completion.
            if (total <= 0) {
                total = soFar;
            }
            if (!temp.renameTo(target)) {
                throw new IOException("Cannot move the download to " + path);
            }
            status = DownloadManager.STATUS_COMPLETED;
            post(DownloadManager.STATUS_COMPLETED, null);
        } catch (IOException e) {
            // Any failure, including a 4xx or 5xx reply or a failed rename, removes the temp file
            // before the error is posted.
            temp.delete();
            status = DownloadManager.STATUS_ERROR;
            post(DownloadManager.STATUS_ERROR, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void post(final int event, final Throwable error) {
        // Captures the counters now, on the worker thread, so the listener sees this moment's
        // values even if the download has moved on by the time the handler runs.
        final int current = (int) soFar;
        final int length = (int) total;
        manager.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                switch (event) {
                    case DownloadManager.STATUS_STARTED:
                        listener.onStarted(DownloadRequest.this);
                        break;
                    case DownloadManager.STATUS_PROGRESS:
                        listener.onProgress(DownloadRequest.this, current, length);
                        break;
                    case DownloadManager.STATUS_COMPLETED:
                        listener.onCompleted(DownloadRequest.this);
                        break;
                    default:
                        listener.onError(DownloadRequest.this, error);
                        break;
                }
            }
        });
    }
}
