/*
 * Drives the home screen under Robolectric against the test backend. setUp starts the backend,
 * marks the guide as seen, clears the session and grants storage and phone-state permissions, all
 * before any test launches home. The tests read the activities that taps start through
 * AppStartTest.nextStarted. The tap helper sends a raw down/up pair and advances the main looper
 * so the press animations finish first. signInWithWeibo walks the works screen's login dialog
 * through AssistActivity, then polls until a session appears or a registration screen starts. The
 * log-in test then finishes works and cycles home to resume before checking the avatar's picture
 * request.
 */
package com.yixia.videomaster.ui.home;

import static com.yixia.videomaster.data.api.TestBackend.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.socialize.login.platform.weibo.AssistActivity;
import com.yixia.videomaster.AppStartTest;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.api.TestBackend;
import com.yixia.videomaster.data.api.profile.Profile;
import com.yixia.videomaster.data.api.profile.ProfileRemoteDataSource;
import com.yixia.videomaster.ui.albums.ImportActivity;
import com.yixia.videomaster.ui.camera.CaptureActivity;
import com.yixia.videomaster.ui.works.WorksActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import unnamed.ProfileLoginFragment;
import unnamed.UserSession;

/**
 * Home after the guide: its two titles open import and capture once storage may be used, the
 * avatar opens the works screen, and after a log-in there the avatar shows the user's picture.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Before
    public void setUp() throws Exception {
        // The backend is started before any screen is built, so requests the screens make during a
        // test have it to answer them.
        TestBackend.start();
        // With the guide flag set the launcher intent is expected to reach home. The empty session
        // id starts every test logged out, which the avatar test's null-controller check relies
        // on.
        UserSession.put("GUIDE_DATE", true);
        UserSession.setSessionId("");
        // Read storage, write storage and phone state are all granted here;
        // titlesStayInertWithoutStorage takes read storage back afterwards to test the other path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    @Test
    public void titlesOpenImportAndCaptureAndTheAvatarOpensWorks() throws Exception {
        Activity home = AppStartTest.launch(AppStartTest.launcherIntent());
        // A non-null intent means the touch on the title started ImportActivity.
        assertNotNull(tap(home, R.id.title, ImportActivity.class));
        // The pressed title grows and fades out, then comes back for the return to home.
        assertEquals(1f, home.findViewById(R.id.title).getScaleX(), 0f);
        assertEquals(1f, home.findViewById(R.id.title).getAlpha(), 0f);
        // tap drops any start recorded earlier, so the import start from the first title cannot be
        // returned as the capture start.
        assertNotNull(tap(home, R.id.subtitle, CaptureActivity.class));

        Thread.sleep(600); // clicks within half a second of the last one are dropped
        home.findViewById(R.id.avatar).performClick();
        // Only the avatar click, made after the pause, is expected to start WorksActivity.
        assertNotNull(AppStartTest.nextStarted(home, WorksActivity.class));
    }

    @Test
    public void titlesStayInertWithoutStorage() throws Exception {
        // Only read storage is denied; write storage and phone state stay granted, so this shows
        // read storage alone keeps the title from opening import.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity home = AppStartTest.launch(AppStartTest.launcherIntent());
        // Null means no ImportActivity start was recorded after the touch and the looper run.
        assertNull(tap(home, R.id.title, ImportActivity.class));
    }

    @Test
    public void avatarShowsTheUsersPictureAfterLogInFromWorks() throws Exception {
        // The controller is kept so home can later be taken through pause, stop, restart and
        // resume as if the user came back from works.
        ActivityController<HomeActivity> controller =
                Robolectric.buildActivity(HomeActivity.class, AppStartTest.launcherIntent()).setup();
        HomeActivity home = controller.get();
        SimpleDraweeView avatar = (SimpleDraweeView) home.findViewById(R.id.avatar);
        // Logged out, the avatar has no Fresco controller yet, so no picture request has been
        // made.
        assertNull(avatar.getController());
        avatar.performClick();
        // The avatar click records a WorksActivity start, and launch builds that activity from the
        // recorded intent.
        Activity works = AppStartTest.launch(AppStartTest.nextStarted(home, WorksActivity.class));

        // A first Weibo sign-in registers the user; the next one logs in.
        Intent register = signInWithWeibo(works);
        // A non-null intent means the sign-in started a registration screen instead of producing a
        // session.
        if (register != null) {
            Profile profile = register.getParcelableExtra("profile");
            // Registers directly through the remote source with the profile's avatar and the
            // intent's reg_token. The nickname gets System.nanoTime appended, so every run uses a
            // fresh name. Signing in again afterwards then logs in.
            result(ProfileRemoteDataSource.getInstance().register("3", profile.getAvator(), "1",
                    "weibo" + System.nanoTime(), register.getStringExtra("reg_token")));
            signInWithWeibo(works);
        }
        String session = UserSession.getSessionId();
        // Either path has to end with a non-empty session id.
        assertTrue(session.length() > 0);
        // The avatar URL of the logged-in profile is the one the home avatar is expected to
        // request.
        String picture = result(ProfileRemoteDataSource.getInstance().getProfile(session)).getAvator();

        works.finish();
        // The drawable shown before the reload is kept so the loop below can tell when it has been
        // replaced.
        Drawable placeholder = avatar.getDrawable();
        // Cycling home back to resume gives it the chance to read the new session and load the
        // avatar.
        controller.pause().stop().restart().start().resume();
        // Polls up to 250 times with 20 ms real sleeps, about 5 seconds. The main looper runs
        // between sleeps so image work finished on other threads can post its result.
        for (int i = 0; i < 250 && avatar.getDrawable() == placeholder; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The request URI must equal the profile's avatar URL, and the drawable must be a decoded
        // bitmap that replaced the placeholder.
        assertEquals(picture, ((PipelineDraweeController) avatar.getController()).getImageRequest()
                .getSourceUri().toString());
        assertTrue(avatar.getDrawable() instanceof BitmapDrawable);
        assertTrue(avatar.getDrawable() != placeholder);
    }

    /** Presses and releases the view, runs the animations and returns the activity of that type it opened. */
    private static Intent tap(Activity home, int id, Class<? extends Activity> type) {
        // This first result is dropped, so a start recorded before the touch is never returned as
        // this tap's start.
        AppStartTest.nextStarted(home, type);
        View view = home.findViewById(id);
        // Both events share the same down time, and the up event comes 50 ms later at (5, 5)
        // inside the view, making one short press.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // Advancing the looper clock by one second lets the press animation and any start delayed
        // behind it run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return AppStartTest.nextStarted(home, type);
    }

    /** Signs in with Weibo from the works profile card; returns the registration intent, if any. */
    private static Intent signInWithWeibo(Activity works) throws InterruptedException {
        // The profile card shows the login dialog. Idling lets the fragment transaction commit
        // before the dialog is looked up by its tag.
        works.findViewById(R.id.works_profile).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ProfileLoginFragment dialog = (ProfileLoginFragment) ((WorksActivity) works).getSupportFragmentManager()
                .findFragmentByTag("app_list_dialog_fragment");
        // The Weibo button records an AssistActivity start. That activity is then built from the
        // recorded intent so the sign-in flow actually runs.
        dialog.getView().findViewById(R.id.tv_sina_login).performClick();
        Intent assist = shadowOf(works).getNextStartedActivity();
        assertEquals(AssistActivity.class.getName(), assist.getComponent().getClassName());
        Robolectric.buildActivity(AssistActivity.class, assist).setup();
        // Waits up to 300 rounds of 20 ms, about 6 seconds, until a session id is set or works has
        // started another activity. Peek leaves that intent in place for the read below.
        for (int i = 0; i < 300 && UserSession.getSessionId().isEmpty()
                && shadowOf(works).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Null when the sign-in logged in without starting anything; after a registration start it
        // is that intent.
        return shadowOf(works).getNextStartedActivity();
    }
}
