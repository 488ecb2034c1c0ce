package com.yixia.videomaster.ui.share;

import static com.yixia.videomaster.data.api.TestBackend.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;

import com.yixia.videomaster.App;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.api.TestBackend;
import com.yixia.videomaster.data.uploader.UploadVideoModel;
import com.yixia.videomaster.data.uploader.UploadVideoRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import unnamed.ShareMenuDialog;
import unnamed.StoragePaths;
import unnamed.UserSession;

/**
 * The share screen against the backend stand-in: publishing an exported project uploads it and its
 * cover, asks the server for a share link, keeps all three with the project's upload record and
 * opens the share menu; with no session it asks for a log-in first.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private String projectPath;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        ConnectivityManager connectivity = (ConnectivityManager) App.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        projectPath = new File(App.context.getFilesDir(), "PROJECT_share").getPath();
        StoragePaths.setProjectPath(projectPath);
    }

    private static File file(String name, String content) throws Exception {
        File file = File.createTempFile(name, name.substring(name.indexOf('.')));
        FileOutputStream out = new FileOutputStream(file);
        out.write(content.getBytes("UTF-8"));
        out.close();
        return file;
    }

    private static UploadVideoModel record(String projectPath) {
        return result(UploadVideoRepository.getInstance().getUploadRecord(projectPath));
    }

    /** Runs the main looper until the fragment with the tag is shown, for up to 10 s. */
    private static Fragment waitFor(ShareActivity activity, String tag) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            ShadowLooper.idleMainLooper();
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
            if (fragment != null) {
                return fragment;
            }
            Thread.sleep(10);
        }
        return null;
    }

    @Test
    public void publishingAnExportedProjectUploadsItAndOpensTheShareMenu() throws Exception {
        UserSession.setSessionId(TestBackend.newSession());
        File export = file("export.mp4", "exported video");
        UploadVideoRepository.getInstance().save(projectPath, export.getPath(), null, null, 0);
        for (int i = 0; i < 100 && record(projectPath) == null; i++) {
            Thread.sleep(10);
        }
        File thumbnail = file("thumb.jpg", "thumbnail");

        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class,
                ShareActivity.newIntentWithThumbnail(App.context, thumbnail.getPath(), "md5-share")).setup().get();
        activity.findViewById(R.id.btn_publish).performClick();

        assertTrue(waitFor(activity, "share_app_list_dialog_fragment") instanceof ShareMenuDialog);
        // The export and its cover are on the server, recorded for the project with its share link.
        UploadVideoModel record = record(projectPath);
        assertEquals("exported video", get(record.remotePath));
        assertEquals("thumbnail", get(record.thumbnailPath));
        assertTrue(record.videoLink, record.videoLink.startsWith(TestBackend.server().getUrl() + "v/"));
    }

    private static String get(String url) throws Exception {
        ByteArrayOutputStream served = new ByteArrayOutputStream();
        InputStream in = new URL(url).openStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            served.write(buffer, 0, n);
        }
        in.close();
        return served.toString("UTF-8");
    }

    @Test
    public void publishingWithoutASessionAsksForALogIn() throws Exception {
        UserSession.setSessionId("");
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class,
                ShareActivity.newIntentWithThumbnail(App.context, file("thumb.jpg", "t").getPath(), "md5")).setup().get();

        activity.findViewById(R.id.btn_publish).performClick();

        assertNotNull(waitFor(activity, "app_list_dialog_fragment"));
    }
}
