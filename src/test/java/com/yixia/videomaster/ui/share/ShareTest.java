/*
 * Drives ShareActivity under Robolectric with TestBackend started and a connected Wi-Fi network
 * reported, then clicks its buttons and checks what the screen shows. Each test builds the
 * activity from ShareActivity.newIntentWithThumbnail and clicks a button. It then calls waitFor,
 * which runs the main looper until a fragment with a given tag is attached, because the screen
 * finishes its work asynchronously. Upload records are read back through UploadVideoRepository by
 * record, and files on the server are fetched by get so their bytes can be compared. setUp points
 * StoragePaths at one fixed project directory under the app's files directory before every test.
 */
package com.yixia.videomaster.ui.share;

import static com.yixia.videomaster.data.api.TestBackend.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ProgressBar;

import com.yixia.videoedit.VideoEditManager;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import unnamed.ReminderDialogFragment;
import unnamed.ShareMenuDialog;
import unnamed.StoragePaths;
import unnamed.UploadFragment;
import unnamed.UserSession;

/**
 * The share screen against the backend stand-in: saving exports the project with progress;
 * publishing an exported project uploads it and its cover, asks the server for a share link, keeps
 * all three with the project's upload record and opens the share menu, whose options hand the link
 * to each platform's app; with no session it asks for a log-in first.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * The current project directory set in setUp; upload records are keyed by it, and the save
     * test moves StoragePaths to a different path.
     */
    private String projectPath;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        ConnectivityManager connectivity = (ConnectivityManager) App.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Registers a connected Wi-Fi network with the shadow ConnectivityManager, so any
        // connectivity lookup made during the test finds one.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        projectPath = new File(App.context.getFilesDir(), "PROJECT_share").getPath();
        // Set before any activity is built, so the activity and record(projectPath) address the
        // same project.
        StoragePaths.setProjectPath(projectPath);
    }

    private static File file(String name, String content) throws Exception {
        // The suffix is the name from its first dot on: "export.mp4" gives prefix "export.mp4" and
        // suffix ".mp4", so the temp file keeps its extension. A name with no dot makes indexOf
        // return -1, and substring then throws.
        File file = File.createTempFile(name, name.substring(name.indexOf('.')));
        FileOutputStream out = new FileOutputStream(file);
        // Written as UTF-8 so that get(), which decodes UTF-8, returns exactly this text.
        out.write(content.getBytes("UTF-8"));
        out.close();
        return file;
    }

    private static UploadVideoModel record(String projectPath) {
        // Reads the project's upload record through TestBackend.result. It is null until the
        // repository has stored one, which is why callers poll it.
        return result(UploadVideoRepository.getInstance().getUploadRecord(projectPath));
    }

    /** Runs the main looper task by task until the fragment with the tag is shown, for up to 10 s. */
    private static Fragment waitFor(ShareActivity activity, String tag) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
            if (fragment != null) {
                return fragment;
            }
            // With nothing queued it sleeps so background threads can post their results.
            // Otherwise it runs one task and rechecks, so the fragment is returned as soon as it
            // appears, not after the queue drains.
            if (looper.isIdle()) {
                Thread.sleep(10);
            } else {
                looper.runOneTask();
            }
        }
        // After 10 s it gives null, which makes the caller's instanceof or assertNotNull fail.
        return null;
    }

    @Test
    public void publishingUploadsTheExportAndSharesItsLinkToEachPlatform() throws Exception {
        UserSession.setSessionId(TestBackend.newSession());
        File export = file("export.mp4", "exported video");
        // Records the export for the project with no thumbnail and no link, so publishing has to
        // upload both and request a link. The save can finish later, so the loop polls for the
        // record up to 100 times at 10 ms.
        UploadVideoRepository.getInstance().save(projectPath, export.getPath(), null, null, 0);
        for (int i = 0; i < 100 && record(projectPath) == null; i++) {
            Thread.sleep(10);
        }
        File thumbnail = file("thumb.jpg", "thumbnail");

        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class,
                ShareActivity.newIntentWithThumbnail(App.context, thumbnail.getPath(), "md5-share")).setup().get();
        activity.findViewById(R.id.btn_publish).performClick();

        // The share menu appearing marks the end of the upload and link requests.
        assertTrue(waitFor(activity, "share_app_list_dialog_fragment") instanceof ShareMenuDialog);
        // The export and its cover are on the server, recorded for the project with its share link.
        UploadVideoModel record = record(projectPath);
        assertEquals("exported video", get(record.remotePath));
        assertEquals("thumbnail", get(record.thumbnailPath));
        // The link must start with the TestBackend server URL followed by "v/". The message
        // argument shows the actual link if the check fails.
        assertTrue(record.videoLink, record.videoLink.startsWith(TestBackend.server().getUrl() + "v/"));

        // Each option hands the link to its platform's app and closes the menu; publishing again
        // reopens it from the record without a new upload.
        int[] options = {R.id.share_menu_close, R.id.share_menu_item0, R.id.share_menu_item1, R.id.share_menu_item2};
        // The close option is paired with the same package as item0, so clicking it is also
        // expected to start a send to that package. Each package is installed just before its
        // option is clicked, so the send intent resolves.
        String[] apps = {"com.tencent.mm", "com.tencent.mm", "com.tencent.mobileqq", "com.sina.weibo"};
        for (int i = 0; i < options.length; i++) {
            installApp(apps[i]);
            // The first pass reuses the menu opened by the first publish. Later passes publish
            // again and still expect the link from the first record.
            if (i > 0) {
                activity.findViewById(R.id.btn_publish).performClick();
            }
            Fragment menu = waitFor(activity, "share_app_list_dialog_fragment");
            menu.getView().findViewById(options[i]).performClick();
            // Runs the click handling posted to the main looper, so the started intent and the
            // menu's dismissal are both visible to the checks.
            ShadowLooper.idleMainLooper();
            Intent shared = shadowOf(activity).getNextStartedActivity();
            assertEquals(apps[i], shared.getPackage());
            assertEquals(record.videoLink, shared.getStringExtra(Intent.EXTRA_TEXT));
            assertEquals(activity.getString(R.string.share_video_text), shared.getStringExtra(Intent.EXTRA_SUBJECT));
            assertFalse(menu.isAdded());
        }
    }

    @Test
    public void aShareLinkRefusedForAnExpiredSessionOffersToAskAgain() throws Exception {
        UserSession.setSessionId("expired");
        File export = file("export.mp4", "exported video");
        // Records the export with both middle arguments set, unlike the first test's nulls.
        UploadVideoRepository.getInstance().save(projectPath, export.getPath(), "thumb", "video", 0);
        for (int i = 0; i < 100 && record(projectPath) == null; i++) {
            Thread.sleep(10);
        }
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class,
                ShareActivity.newIntentWithThumbnail(App.context, file("thumb.jpg", "t").getPath(), "md5")).setup().get();

        activity.findViewById(R.id.btn_publish).performClick();

        // Once logged in again, the prompt's confirmation asks for the link again.
        Fragment prompt = waitFor(activity, "alert_dialog");
        // The valid session is set before confirming, so the repeated link request carries it and
        // the share menu can follow.
        UserSession.setSessionId(TestBackend.newSession());
        prompt.getView().findViewById(R.id.alert_confirm).performClick();
        assertTrue(waitFor(activity, "share_app_list_dialog_fragment") instanceof ShareMenuDialog);
    }

    /** Installs a platform's app with an activity that takes shares. */
    private static void installApp(String packageName) throws Exception {
        ShadowPackageManager packages = shadowOf(App.context.getPackageManager());
        ComponentName share = new ComponentName(packageName, packageName + ".Share");
        // addActivityIfNotPresent keeps the package that is used twice in the loop from being
        // added a second time.
        packages.addActivityIfNotPresent(share);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "text/plain");
        // Implicit activity intents only resolve to filters with CATEGORY_DEFAULT, so without it
        // the share intent would find no activity.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(share, filter);
    }

    private static String get(String url) throws Exception {
        ByteArrayOutputStream served = new ByteArrayOutputStream();
        InputStream in = new URL(url).openStream();
        byte[] buffer = new byte[4096];
        // read returns -1 at the end of the stream; the loop also stops on 0, which read returns
        // only for an empty buffer.
        for (int n; (n = in.read(buffer)) > 0; ) {
            served.write(buffer, 0, n);
        }
        in.close();
        return served.toString("UTF-8");
    }

    @Test
    public void savingToTheAlbumExportsTheProjectOfTwoClipsWithProgress() throws Exception {
        // A nanoTime suffix gives this test its own project path, apart from the one set in setUp.
        StoragePaths.setProjectPath(projectPath + System.nanoTime());
        File clip = file("clip.mp4", "first clip");
        // Gives the clip a 4000 ms duration through the retriever shadow. The second input is a
        // jpg file.
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        // Releases any scene left over before createScene builds one from the two inputs.
        VideoEditManager.release();
        assertTrue(VideoEditManager.createScene(new String[]{clip.getPath(), file("photo.jpg", "second").getPath()},
                new String[]{""}, new String[][]{{""}, {""}}, 0));
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class,
                ShareActivity.newIntentWithThumbnail(App.context, file("thumb.jpg", "t").getPath(), "md5")).setup().get();

        activity.findViewById(R.id.btn_save_to_album).performClick();
        // The progress bar is taken while the progress dialog is shown, because the reminder
        // dialog replaces that dialog once the export is done.
        ProgressBar progress = (ProgressBar) ((UploadFragment) waitFor(activity, "progress_dialog")).getView()
                .findViewById(R.id.upload_progress);

        // Once exported, the progress dialog gives way to the reminder; the file is the project's export.
        assertTrue(waitFor(activity, "export_dialog") instanceof ReminderDialogFragment);
        assertEquals(100, progress.getProgress());
        // The export path comes from the upload record of the new project path, so saving must
        // have written the record there.
        File export = new File(record(StoragePaths.getProjectPath()).exportPath);
        assertTrue(export.getPath(), export.length() > 0);
        // Releases the scene so later tests do not find it.
        VideoEditManager.release();
    }

    @Test
    public void publishingWithoutASessionAsksForALogIn() throws Exception {
        UserSession.setSessionId("");
        ActivityController<ShareActivity> controller = Robolectric.buildActivity(ShareActivity.class,
                ShareActivity.newIntentWithThumbnail(App.context, file("thumb.jpg", "t").getPath(), "md5")).setup();
        ShareActivity activity = controller.get();

        activity.findViewById(R.id.btn_publish).performClick();

        // The log-in sheet uses the tag app_list_dialog_fragment, which is different from the
        // share menu's tag.
        assertNotNull(waitFor(activity, "app_list_dialog_fragment"));
        // Leaving the app with the log-in sheet open, then coming back.
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aRecreatedScreenKeepsOneShareAndOneVideoFragment() throws Exception {
        ActivityController<ShareActivity> controller = Robolectric.buildActivity(ShareActivity.class,
                ShareActivity.newIntentWithThumbnail(App.context, file("thumb.jpg", "t").getPath(), "md5")).setup();

        // Recreation restores the fragments from saved state. Counting them by tag checks that the
        // activity does not add a second copy of each.
        controller.recreate();

        int share = 0;
        int video = 0;
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            // Null is checked because getFragments in the support library can hold empty slots.
            if (fragment != null && "share".equals(fragment.getTag())) {
                share++;
            } else if (fragment != null && "video".equals(fragment.getTag())) {
                video++;
            }
        }
        assertEquals(1, share);
        assertEquals(1, video);
    }
}
