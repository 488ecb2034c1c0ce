/*
 * Drives CaptureActivity under Robolectric with two shadow cameras, facings 0 and 1, and with
 * camera and audio permission granted, then follows the clips held by the CaptureManager
 * singleton. shoot draws the shutter's animation frames, taps it, runs the looper past the
 * half-second start delay plus the wanted length, and taps again. Tests then poll with await until
 * the clip list and captureState settle. setUp resets the saved camera id and removes the capture
 * folder, and tearDown deletes the clips and waits for an empty list, so each test begins with
 * none. Later tests go on to the share screen and the editor.
 */
package com.yixia.videomaster.ui.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.yixia.videoedit.CaptureManager;
import com.yixia.videoedit.VideoEditManager;
import com.yixia.videomaster.AppStartTest;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.drafts.ProjectInfo;
import com.yixia.videomaster.data.media.Media;
import com.yixia.videomaster.data.media.SelectedMediaList;
import com.yixia.videomaster.ui.edit.VideoEditActivity;
import com.yixia.videomaster.widget.Toolbar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

import unnamed.AssetCopier;
import unnamed.MovieEditFragment;
import unnamed.StoragePaths;
import unnamed.UserSession;

/**
 * The capture screen opens its camera once allowed, shoots clips with the shutter and deletes the
 * last one, gives its controls back after the animated switch to the other lens, and keeps the
 * frame ratio and the filter that the user picks.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    @Before
    public void setUp() {
        // The saved lens is set to 0, so every test opens the same one; the lens test checks it
        // becomes 1.
        UserSession.put("camera_id", 0);
        // as on a fresh install, where the program has to make the capture folder
        StoragePaths.deleteRecursively(new File(AssetCopier.getCaptureDir()));
    }

    @After
    public void tearDown() throws InterruptedException {
        // the clips are kept by the capture singleton, which all tests share
        CaptureManager.getInstance().deleteAllClips();
        // The list is polled until it is empty rather than checked once.
        await(() -> CaptureManager.getInstance().getMediaList().isEmpty());
    }

    /** Runs the main looper until done holds, for at most five seconds. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of a 10 ms sleep and a looper idle. It asserts at the end, so a timeout
        // fails the test.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** A finger put down and lifted in the middle of the view. */
    private static void tap(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // The centre in screen coordinates: the view's location plus half its size.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up share one timestamp, so the touch is a tap of no length.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The frames of the shutter's animation, which takes a click again when it ends. */
    private static void draw(View view) {
        // The bitmap takes the view's size, so the view must be laid out; a width or height of 0
        // makes createBitmap throw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 12; frame++) {
            view.draw(canvas);
        }
    }

    /**
     * Starts recording with the shutter, lets millis pass and taps the shutter again. The
     * recording starts half a second after the tap.
     */
    private static void shoot(CaptureActivity activity, long millis) throws InterruptedException {
        View shutter = activity.findViewById(R.id.shutter_view);
        draw(shutter);
        tap(shutter);
        // 500 ms covers the delay before recording starts, and millis more is the wanted clip
        // length, all on the looper's clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500 + millis));
        // By now the state must be 225, the value that a stop later replaces with 224.
        assertEquals(225, activity.captureState);
        Thread.sleep(50); // the capture timer ticks in real time and keeps the clip's length
        // Drawn again so the shutter takes the second tap.
        draw(shutter);
        tap(shutter);
    }

    private CaptureActivity open() {
        return open(CaptureActivity.createIntent(RuntimeEnvironment.getApplication()));
    }

    private CaptureActivity open(Intent intent) {
        // One camera info per facing, with ids 0 and 1, so both lenses exist for the switch.
        for (int facing = 0; facing < 2; facing++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            ShadowCamera.addCameraInfo(facing, info);
        }
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the screen is built, so it opens the camera without asking.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
        // Runs the work that setup posted before the fields are read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void opensTheCameraWithItsControls() {
        CaptureActivity activity = open();
        assertNotNull(activity.cameraFragment);
        assertNotNull(activity.presenter);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.shutter_view).getVisibility());
        assertNotNull(activity.findViewById(R.id.lens_layout));
    }

    @Test
    public void switchingTheLensGivesTheControlsBackAfterItsAnimation() {
        CaptureActivity activity = open();
        // A second request comes while the state is 226. After 2 s of looper time the state is 224
        // and the shutter is fully opaque again.
        activity.onLensSwitchRequested();
        assertEquals(226, activity.captureState);
        activity.onLensSwitchRequested();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(224, activity.captureState);
        assertEquals(1f, activity.findViewById(R.id.shutter_view).getAlpha(), 0f);
        // the front lens is kept for the next time the screen opens
        assertEquals(1, CaptureManager.getInstance().getCameraId());
        assertEquals(1, UserSession.get("camera_id", 0));
    }

    @Test
    public void ratioAndFilterChoicesAreKept() {
        CaptureActivity activity = open();
        // The wide button sets the ratio to 1.7777778, which is 16/9.
        activity.ratioPopup.getContentView().findViewById(R.id.id_ratio_wide).performClick();
        assertEquals(1.7777778F, activity.cameraStatus.getRatio(), 0F);
        // The ratio is also saved under camera_ratio and read back with 1 as the default.
        assertEquals(1.7777778F, (Float) UserSession.get("camera_ratio", 1F), 0F);

        // One swipe moves from filter 0 to filter 1, and that index is saved under
        // camera_filter_index.
        activity.onSwipeToNextFilter();
        assertEquals(activity.filterDataList.get(1), activity.cameraStatus.getFilterData());
        assertEquals(1, UserSession.get("camera_filter_index", 0));
    }

    @Test
    public void recordAndStopLeaveAClipWithItsDuration() throws InterruptedException {
        CaptureActivity activity = open();
        shoot(activity, 1200);
        await(() -> CaptureManager.getInstance().getMediaList().size() == 1 && activity.captureState == 224);
        Media clip = CaptureManager.getInstance().getMediaList().get(0);
        // The clip lasts at least the 1200 ms of looper time that passed.
        assertTrue(clip.getDuration() >= 1200);
        assertTrue(new File(clip.getPath()).length() > 0);
        // The dashboard's value counts the clips shot.
        assertEquals(1, CaptureActivity.getDashBoard(activity).value);
        // With a clip shot, the next button shows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_capture_button).getVisibility());
    }

    @Test
    public void aSecondClipAddsToTheListAndDeletingRemovesTheLast() throws InterruptedException {
        CaptureActivity activity = open();
        shoot(activity, 1000);
        await(() -> CaptureManager.getInstance().getMediaList().size() == 1 && activity.captureState == 224);
        // 1500 ms this time, so the two clips differ in length.
        shoot(activity, 1500);
        await(() -> CaptureManager.getInstance().getMediaList().size() == 2 && activity.captureState == 224);
        List<Media> clips = CaptureManager.getInstance().getMediaList();
        assertEquals(2, CaptureActivity.getDashBoard(activity).value);

        View delete = activity.findViewById(R.id.toolbar_action);
        assertEquals(View.VISIBLE, delete.getVisibility());
        // The toolbar action deletes the last clip, and the dashboard dropping to 1 marks the
        // deletion as done.
        delete.performClick();
        await(() -> CaptureActivity.getDashBoard(activity).value == 1);
        List<Media> left = CaptureManager.getInstance().getMediaList();
        assertEquals(1, left.size());
        assertEquals(clips.get(0).getPath(), left.get(0).getPath());
        // The first clip keeps its path, and the second's file is gone from disk.
        assertFalse(new File(clips.get(1).getPath()).exists());
    }

    @Test
    public void aStopWithinTheFirstSecondIsRefusedAndRecordingGoesOn() throws InterruptedException {
        CaptureActivity activity = open();
        // the shutter, grey for 1.5 s from its tap, takes no stop; Back asks for one, too early
        shoot(activity, 600);
        // Back at 600 ms is refused: the state stays 225 and no clip is made.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(225, activity.captureState);
        assertTrue(CaptureManager.getInstance().getMediaList().isEmpty());

        // 400 ms more brings the time since the tap to 500 + 600 + 400 = 1500 ms, the end of the
        // shutter's grey spell.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        draw(activity.findViewById(R.id.shutter_view));
        tap(activity.findViewById(R.id.shutter_view));
        await(() -> CaptureManager.getInstance().getMediaList().size() == 1 && activity.captureState == 224);
    }

    @Test
    public void nextMergesTheClipsIntoTheShareScreenWhoseCommitOpensTheEditorWithThem() throws Exception {
        CaptureActivity activity = open();
        shoot(activity, 1000);
        await(() -> CaptureManager.getInstance().getMediaList().size() == 1 && activity.captureState == 224);
        String clip = CaptureManager.getInstance().getMediaList().get(0).getPath();

        // The next button merges the clips and starts the share screen with the merged media.
        activity.findViewById(R.id.id_capture_button).performClick();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent shared = shadowOf(activity).getNextStartedActivity();
        assertEquals(CaptureSharedActivity.class.getName(), shared.getComponent().getClassName());
        // The merged file, passed as mediaParcelable, has content.
        Media merged = shared.getParcelableExtra("mediaParcelable");
        assertTrue(new File(merged.getPath()).length() > 0);

        CaptureSharedActivity share = Robolectric.buildActivity(CaptureSharedActivity.class, shared).setup().get();
        // sharing asks a signed-out user to log in first
        UserSession.setSessionId("");
        share.findViewById(R.id.tv_share_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(share.getSupportFragmentManager().findFragmentByTag("app_list_dialog_fragment"));

        // The right icon commits: the editor starts and the selection holds only the shot clip.
        share.toolbar.rightIcon.performClick();
        await(() -> shadowOf(share).peekNextStartedActivity() != null);
        Intent editor = shadowOf(share).getNextStartedActivity();
        assertEquals(VideoEditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(1, SelectedMediaList.list().size());
        assertEquals(clip, SelectedMediaList.get(0).getPath());
    }

    /** Turned, the share screen still commits with the shot's ratio, and back still removes the shot. */
    @Test
    public void theShareScreenTurnedCommitsWithItsRatioAndBackRemovesTheShot() throws Exception {
        // An empty file in the capture folder is all the share screen is given here.
        File shot = new File(AssetCopier.getCaptureDir(), "shot.mp4");
        shot.getParentFile().mkdirs();
        shot.createNewFile();
        Media media = new Media();
        media.setPath(shot.getPath());
        media.setMediaType(1);
        ActivityController<CaptureSharedActivity> controller = Robolectric.buildActivity(CaptureSharedActivity.class,
                CaptureSharedActivity.createIntent(RuntimeEnvironment.getApplication(), shot.getPath(), media, 16 / 9f))
                .setup();

        // recreate destroys the screen and builds it again, as a configuration change does; get
        // returns the new instance.
        controller.recreate();
        CaptureSharedActivity share = controller.get();
        share.toolbar.rightIcon.performClick();
        await(() -> shadowOf(share).peekNextStartedActivity() != null);
        assertEquals(VideoEditActivity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
        // The 16/9 ratio passed at creation survives recreation, and the stored output ratio is 3.
        assertEquals(3, ProjectInfo.getVideoOutputRatio());

        share.toolbar.backButton.performClick();
        // Back deletes the shot file and finishes the screen.
        await(() -> !shot.exists());
        assertTrue(share.isFinishing());
    }

    /** Done in the title bar with nothing shot yet: the merge finds no clip and the screen stays. */
    @Test
    public void doneWithNoClipKeepsTheCameraOpen() {
        CaptureActivity activity = open();
        Toolbar bar = activity.getToolbarView();
        assertEquals(View.VISIBLE, bar.leftIcon.getVisibility());
        bar.leftIcon.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("tag_dialog"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    /** The whole job on a fresh install: shoot from Home, then next and commit into the editor. */
    @Test
    public void fromHomeTwoShotClipsReachTheEditorWithTheirLengths() throws Exception {
        UserSession.put("GUIDE_DATE", true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        Activity home = AppStartTest.launch(AppStartTest.launcherIntent());
        View title = home.findViewById(R.id.subtitle);
        long now = SystemClock.uptimeMillis();
        // A press and a release 50 ms apart at (5, 5) on the subtitle. A second of looper time
        // then lets Home start the capture screen.
        title.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        title.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The capture screen is built from the intent Home started, with the same camera setup as
        // the other tests.
        CaptureActivity activity = open(AppStartTest.nextStarted(home, CaptureActivity.class));
        shoot(activity, 1000);
        await(() -> CaptureManager.getInstance().getMediaList().size() == 1 && activity.captureState == 224);
        shoot(activity, 1500);
        await(() -> CaptureManager.getInstance().getMediaList().size() == 2 && activity.captureState == 224);
        List<Media> clips = CaptureManager.getInstance().getMediaList();

        activity.findViewById(R.id.id_capture_button).performClick();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        CaptureSharedActivity share = Robolectric.buildActivity(CaptureSharedActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        share.toolbar.rightIcon.performClick();
        await(() -> shadowOf(share).peekNextStartedActivity() != null);
        VideoEditActivity editor = Robolectric.buildActivity(VideoEditActivity.class,
                shadowOf(share).getNextStartedActivity()).setup().get();
        MovieEditFragment timeline = (MovieEditFragment) editor.getSupportFragmentManager()
                .findFragmentById(R.id.timeline_panel_container);
        // The editor's video view is given a surface and a 720x1280 size, then 200 ms of looper
        // time before its clips are read.
        timeline.videoView.onSurfaceReady(new Surface(new SurfaceTexture(0)));
        timeline.videoView.onSizeChanged(720, 1280);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(2, VideoEditManager.getClipNumbers());
        for (int i = 0; i < 2; i++) {
            assertEquals(clips.get(i).getPath(), VideoEditManager.getClipFilePath(i));
        }
        // Real durations are in seconds: 1 and 1.5, within 0.05, match the 1000 and 1500 ms that
        // were shot.
        assertEquals(1f, VideoEditManager.getClipRealDuration(0), 0.05f);
        assertEquals(1.5f, VideoEditManager.getClipRealDuration(1), 0.05f);
        // what the editor does when it is left for good
        VideoEditManager.renderDestroy();
        VideoEditManager.reset();
    }

    /** The title bar: back, a whole title, and the camera's buttons beside the title, not over it. */
    @Test
    public void showsTheCameraButtonsBesideAReadableTitle() throws Exception {
        CaptureActivity activity = open();
        Toolbar bar = activity.getToolbarView();
        assertEquals(View.VISIBLE, bar.backButton.getVisibility());
        assertEquals(View.VISIBLE, bar.mixtureSelectorView.getVisibility());
        assertEquals(View.VISIBLE, bar.titleView.getVisibility());
        assertEquals(View.GONE, bar.selectorView.getVisibility());
        // No ellipsis on the title's first line means the title shows whole.
        assertEquals(0, bar.titleView.getLayout().getEllipsisCount(0));
        int[] title = new int[2];
        int[] buttons = new int[2];
        bar.titleView.getLocationInWindow(title);
        bar.mixtureSelectorView.getLocationInWindow(buttons);
        // The title's right edge is at or left of the buttons' left edge, so the two do not
        // overlap.
        assertTrue(title[0] + bar.titleView.getWidth() <= buttons[0]);
        AppStartTest.screenshot(activity, "capture");
    }
}
