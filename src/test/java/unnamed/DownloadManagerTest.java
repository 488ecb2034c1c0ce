/*
 * Downloads files from a local test backend whose base URL TestBackend.start returns. Recorder, a
 * DownloadCallback, logs callback names in order. waitFor polls for a given event and idles the
 * main looper each round so callbacks posted there run. The first test checks event order, status
 * and byte counts through DownloadManager's static lookups by request id, plus the error path for
 * a file the backend lacks. The second adds a record through DownloadRecordManager and waits until
 * the task with the id that TaskIdGenerator derives from the URL and target path completes and
 * shows up in DownloadRepository.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.yixia.videomaster.App;
import com.yixia.videomaster.data.api.TestBackend;
import com.yixia.videomaster.data.download.DownloadRepository;
import com.yixia.videomaster.data.download.DownloadVideoModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    /** Records the events of a request in order. */
    private static final class Recorder extends DownloadCallback {
        /**
         * Only callback names are stored, so the tests check order and presence but not progress
         * values or errors.
         */
        final List<String> events = new ArrayList<>();

        @Override
        protected void onStarted(DownloadRequest request) {
            events.add("started");
        }

        @Override
        protected void onProgress(DownloadRequest request, int current, int total) {
            events.add("progress");
        }

        @Override
        protected void onCompleted(DownloadRequest request) {
            events.add("completed");
        }

        @Override
        protected void onError(DownloadRequest request, Throwable error) {
            events.add("error");
        }
    }

    /**
     * Polls up to 200 times every 25 ms, about five seconds. On a timeout it returns quietly and
     * the assertions after it fail.
     */
    private static void waitFor(Recorder recorder, String last) throws InterruptedException {
        for (int i = 0; i < 200 && !recorder.events.contains(last); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void downloadReportsProgressThenCompletesAndAMissingFileFails() throws Exception {
        String base = TestBackend.start();
        File dir = App.instance.getCacheDir();
        Recorder recorder = new Recorder();
        DownloadRequest request = DownloadManager.create(base + "files/music/1.wav")
                .setPath(new File(dir, "1.wav").getPath()).setListener(recorder);
        // Set before start. The test checks only that at least one progress event arrives, not how
        // many.
        request.progressCallbackTimes = 10;
        request.start();
        waitFor(recorder, "completed");

        assertEquals("started", recorder.events.get(0));
        assertTrue(recorder.events.contains("progress"));
        assertEquals("completed", recorder.events.get(recorder.events.size() - 1));
        // getTotal must equal the length of the file on disk, and getSoFar must equal getTotal,
        // meaning every byte was counted.
        assertEquals(DownloadManager.STATUS_COMPLETED, DownloadManager.getStatus(request.getId()));
        assertEquals(new File(dir, "1.wav").length(), DownloadManager.getTotal(request.getId()));
        assertEquals(DownloadManager.getTotal(request.getId()), DownloadManager.getSoFar(request.getId()));

        Recorder failing = new Recorder();
        DownloadRequest missing = DownloadManager.create(base + "files/none.wav")
                .setPath(new File(dir, "none.wav").getPath()).setListener(failing);
        // This path has no file on the backend, so the request must end in STATUS_ERROR and leave
        // no file at its target path.
        missing.start();
        waitFor(failing, "error");
        assertEquals(DownloadManager.STATUS_ERROR, DownloadManager.getStatus(missing.getId()));
        assertFalse(new File(dir, "none.wav").exists());
    }

    @Test
    public void recordedVideoDownloadsIntoAFinishedTask() throws Exception {
        String url = TestBackend.start() + "files/music/2.wav";
        DownloadRecordManager records = DownloadRecordManager.getInstance();
        // The count is read first because the record manager is a shared instance that may already
        // hold records.
        int before = records.getCount();
        records.addRecord(url, "");
        assertEquals(before + 1, records.getCount());
        // The id is rebuilt from the URL and the path the downloader is expected to write to: the
        // download_video subdirectory, the md5 of the URL and ".mp4". If either differs, the
        // status never reaches COMPLETED and the task lookup below fails.
        int id = TaskIdGenerator.generateId(url, new File(StoragePaths.getOrCreateSubDir("download_video"),
                NetworkUtils.md5(url) + ".mp4").getPath());
        // This loop polls the status without idling the looper, so the looper is idled once
        // afterwards to run main-thread updates before the repository is read.
        for (int i = 0; i < 200 && DownloadManager.getStatus(id) != DownloadManager.STATUS_COMPLETED; i++) {
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The first downloaded task is taken and then matched to this download by its id, size and
        // local file.
        DownloadVideoModel task = DownloadRepository.getInstance().getDownloadedTasks().get(0);
        assertEquals(id, task.getId());
        assertEquals(DownloadManager.getTotal(id), task.getSize());
        assertTrue(new File(task.getLocalPath()).isFile());
    }
}
