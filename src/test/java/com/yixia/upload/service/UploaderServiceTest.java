/*
 * Tests UploaderService against a local test backend. setUp puts the backend's address into the
 * upload base URL, installs UploaderProvider under its authority and creates the service. Each
 * test fakes the network state through the ConnectivityManager shadow and calls startUpload with
 * temporary files. It then polls the provider's row for the video, looked up by its path, until
 * the row reaches the awaited status: "0" after a finished run and "3" after a failed one.
 * Broadcasts sent to the application are read back from its shadow, and stored files are fetched
 * again through the URLs the run produced.
 */
package com.yixia.upload.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.yixia.upload.provider.UploaderProvider;
import com.yixia.videomaster.data.api.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import unnamed.UploadConfig;
import unnamed.UploadConstants;

@RunWith(RobolectricTestRunner.class)
public class UploaderServiceTest {
    private Context context;
    private UploaderService service;

    @Before
    public void setUp() throws Exception {
        // The backend has to be started before its address can make up the base URL the service
        // uploads to.
        UploadConstants.baseUrl = TestBackend.start() + "open";
        context = RuntimeEnvironment.getApplication();
        UploadConfig.init(context, "test");
        UploadConfig.setCacheDir(context.getCacheDir().getPath());
        // Robolectric does not install the manifest's providers by itself.
        Robolectric.setupContentProvider(UploaderProvider.class, "com.yixia.videomaster");
        // setupService creates the service through its lifecycle, so startUpload can be called on
        // it directly.
        service = Robolectric.setupService(UploaderService.class);
    }

    /**
     * Registers a Wi-Fi network whose connected flag and detailed state both follow the argument.
     * When false, a Wi-Fi entry still exists but is disconnected, unlike the no-hardware test,
     * which removes it.
     */
    private void wifi(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected));
    }

    /**
     * The suffix runs from the first dot of the name. For example, "clip.mp4" gives prefix
     * "clip.mp4" and suffix ".mp4", so the temp file keeps the extension.
     */
    private static File file(String name, String content) throws Exception {
        File file = File.createTempFile(name, name.substring(name.indexOf('.')));
        FileOutputStream out = new FileOutputStream(file);
        out.write(content.getBytes("UTF-8"));
        out.close();
        return file;
    }

    /** The upload row of the video, its status and its cover's URL, once its status is the given one (or 10 s on). */
    private String[] row(File video, String status) throws InterruptedException {
        // Polls up to 1001 times, 10 ms apart, idling the main looper between queries so work the
        // service posts there can run. After the last try the row is returned whatever its status,
        // so the caller's assertion shows the status actually reached.
        for (int i = 0; ; i++) {
            Cursor cursor = context.getContentResolver().query(UploaderProvider.contentUri,
                    new String[]{"status", "upload_thumb"}, "_data=?", new String[]{video.getPath()}, null);
            // The row must already exist, since startUpload stores it before these queries run.
            cursor.moveToFirst();
            String[] row = {cursor.getString(0), cursor.getString(1)};
            cursor.close();
            if (status.equals(row[0]) || i == 1000) {
                return row;
            }
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Reads the whole response body until read reports the end, so served bytes can be compared
     * with what was uploaded.
     */
    private static byte[] get(String url) throws Exception {
        ByteArrayOutputStream served = new ByteArrayOutputStream();
        InputStream in = new URL(url).openStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            served.write(buffer, 0, n);
        }
        in.close();
        return served.toByteArray();
    }

    @Test
    public void startUploadSendsCoverAndVideoAndMarksTheRowDone() throws Exception {
        wifi(true);
        File video = file("clip.mp4", "video bytes");
        File cover = file("cover.jpg", "cover bytes");

        // startUpload returns true whether or not a run starts. The other tests show this without
        // Wi-Fi too.
        assertTrue(service.startUpload("key", video.getPath(), cover.getPath(), "suid", "", "", "theme", "", ""));

        String[] row = row(video, "0");
        assertEquals("0", row[0]);
        assertArrayEquals("cover bytes".getBytes("UTF-8"), get(row[1]));
        // One broadcast tells the end (status 0) with the addresses of both files; a progress
        // broadcast of the upload SDK may still arrive after it.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Before it, the upload's id (100) and its progress (101) were told with status 1.
        assertEquals(100, sent.get(0).getIntExtra("type", -1));
        assertEquals(101, sent.get(1).getIntExtra("type", -1));
        assertEquals(1, sent.get(1).getIntExtra("status", -1));
        // The last broadcast with status 0 is kept, since progress broadcasts may arrive around
        // it.
        Intent done = null;
        for (Intent intent : sent) {
            if (intent.getIntExtra("status", -1) == 0) {
                done = intent;
            }
        }
        assertEquals(row[1], done.getStringExtra("upload_thumb"));
        assertArrayEquals("video bytes".getBytes("UTF-8"), get(done.getStringExtra("media_url")));
        // A finished run leaves no task behind in the task manager.
        assertTrue(service.taskManager.tasks.isEmpty());
    }

    @Test
    public void withoutWifiTheRowIsStoredAndTheNextStartOnWifiSendsIt() throws Exception {
        wifi(false);
        File video = file("clip.mp4", "video bytes");
        File cover = file("cover.jpg", "cover bytes");

        assertTrue(service.startUpload("key", video.getPath(), cover.getPath(), "suid", "", "", "theme", "", ""));

        // No task manager is created while Wi-Fi is off, so nothing runs and nothing is broadcast.
        assertNull(service.taskManager);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());

        wifi(true);
        // A second start with the same video path, now on Wi-Fi, sends the stored row. The fetched
        // cover proves the upload happened.
        assertTrue(service.startUpload("key", video.getPath(), cover.getPath(), "suid", "", "", "theme", "", ""));
        assertArrayEquals("cover bytes".getBytes("UTF-8"), get(row(video, "0")[1]));
    }

    @Test
    public void onADeviceWithoutWifiTheRowIsStoredToWaitForIt() throws Exception {
        // no Wi-Fi hardware: only the mobile network is there, and connected
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null Wi-Fi entry is a device with no Wi-Fi at all. A connected mobile network alone
        // still leaves the row waiting.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, true));
        File video = file("clip.mp4", "video bytes");
        File cover = file("cover.jpg", "cover bytes");

        assertTrue(service.startUpload("key", video.getPath(), cover.getPath(), "suid", "", "", "theme", "", ""));

        assertNull(service.taskManager);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
    }

    @Test
    public void aFailedRunMarksTheRowFailedAndTheNextStartRetriesIt() throws Exception {
        wifi(true);
        File video = file("clip.mp4", "video bytes");
        // The cover file is never created, so the run has nothing to upload for it.
        File cover = new File(context.getCacheDir(), "missing-cover.jpg");

        // Without its cover the run fails: the row is marked 3 and the failure (-202) is told.
        assertTrue(service.startUpload("key", video.getPath(), cover.getPath(), "suid", "", "", "theme", "", ""));
        List<Intent> sent;
        // Waits up to about 5 s for the first broadcast from the background run, without idling
        // the looper.
        for (int i = 0; (sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()).isEmpty() && i < 500; i++) {
            Thread.sleep(10);
        }
        assertEquals(3, sent.get(0).getIntExtra("status", -1));
        assertEquals(-202, sent.get(0).getIntExtra("type", 0));
        assertEquals("3", row(video, "3")[0]);
        assertTrue(service.taskManager.tasks.isEmpty());

        // Creating the missing cover lets the next start retry the row marked failed and finish it
        // with status 0.
        FileOutputStream out = new FileOutputStream(cover);
        out.write("cover bytes".getBytes("UTF-8"));
        out.close();
        assertTrue(service.startUpload("key", video.getPath(), cover.getPath(), "suid", "", "", "theme", "", ""));
        assertArrayEquals("cover bytes".getBytes("UTF-8"), get(row(video, "0")[1]));
    }

    @Test
    public void aCoverTheStorageRefusesEndsTheRunAsFailed() throws Exception {
        wifi(true);
        File video = file("clip.mp4", "video bytes");
        // An empty cover is refused by the storage client without a 401.
        File cover = file("cover.jpg", "");

        // The empty cover makes the run end with the row marked 3.
        assertTrue(service.startUpload("key", video.getPath(), cover.getPath(), "suid", "", "", "theme", "", ""));

        assertEquals("3", row(video, "3")[0]);
    }
}
