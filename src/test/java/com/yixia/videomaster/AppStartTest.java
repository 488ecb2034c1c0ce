/*
 * Starts the app through the manifest's Application and its launcher intent, and checks what a
 * first start and a later start show. launch builds the activity named in an intent and advances
 * the main looper two seconds. launcherIntent resolves this package's MAIN/LAUNCHER activity,
 * screenshot draws the decor view into a PNG, and nextStarted drains the recorded start requests.
 * The test's order matters: the first launch starts the welcome guide, the guide's enter button
 * stores GUIDE_DATE, and the second launch then starts no guide.
 */
package com.yixia.videomaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.yixia.videomaster.data.api.TestBackend;
import com.yixia.videomaster.ui.home.HomeActivity;
import com.yixia.videomaster.ui.home.WelcomeGuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import unnamed.StoragePaths;
import unnamed.UserSession;

/**
 * Starts the app as Android does: the manifest's Application, then the launcher activity by its
 * intent. Saves a screenshot of each screen shown under target/screenshots.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** Starts the activity of the intent and runs its first two seconds (the entrance animations). */
    public static Activity launch(Intent intent) throws Exception {
        // The class comes from the intent's component name, so the intent must carry an explicit
        // component. asSubclass throws ClassCastException if that class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // idleFor also advances the clock, so callbacks posted with delays of up to two seconds
        // run as well.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }

    public static Intent launcherIntent() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0);
        return main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
    }

    public static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Math.max keeps each side at least 1, because createBitmap rejects a zero width or
        // height, which a decor view that was never laid out has.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Relative to the working directory of the test run.
        File dir = new File("target/screenshots");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality argument of 100 has no effect on the image.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void firstStartShowsHomeWithTheGuideAndLaterStartsGoStraightHome() throws Exception {
        // Points the services at the test server before the app's screens can make requests.
        TestBackend.start();
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        assertNotNull(App.instance);
        // The start copies the data assets: the subtitles' fallback font.
        assertTrue(new File(StoragePaths.getFallbackFontPath()).length() > 0);

        Activity home = launch(launcherIntent());
        assertTrue(home instanceof HomeActivity);
        assertEquals(View.VISIBLE, home.findViewById(R.id.title).getVisibility());
        // A translation of 0 after two seconds shows the title's entrance animation has finished.
        assertEquals(0f, home.findViewById(R.id.title).getTranslationY(), 0f);
        screenshot(home, "home");

        // Home starts the guide either itself or through a pending intent; nextStarted looks in
        // both places.
        Intent guideIntent = nextStarted(home, WelcomeGuideActivity.class);
        assertNotNull(guideIntent);
        Activity guide = launch(guideIntent);
        screenshot(guide, "welcome_guide");
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_pager);
        LinearLayout indicators = (LinearLayout) guide.findViewById(R.id.indicator);
        // Five guide pages, and the indicator children follow the selected page: only the current
        // one is enabled.
        assertEquals(5, pager.getAdapter().getCount());
        assertTrue(indicators.getChildAt(0).isEnabled());
        pager.setCurrentItem(2);
        assertTrue(indicators.getChildAt(2).isEnabled());
        assertFalse(indicators.getChildAt(0).isEnabled());

        guide.findViewById(R.id.guide_enter_button).performClick();
        assertTrue(guide.isFinishing());
        // The click stores GUIDE_DATE as true; the default given here is false.
        assertEquals(Boolean.TRUE, UserSession.get("GUIDE_DATE", false));

        Activity again = launch(launcherIntent());
        // The second start sees the stored flag and starts no guide.
        assertNull(nextStarted(again, WelcomeGuideActivity.class));
    }

    /**
     * Takes the activities started so far, from the activity or through a pending intent, and
     * returns the one of the given type, or null.
     */
    public static Intent nextStarted(Activity activity, Class<? extends Activity> type) {
        // When several starts of the type are queued, the last one wins.
        Intent found = null;
        // The activity's queue is read before the application's. Each call removes the intent it
        // returns, and intents of other types are discarded too, so a later nextStarted sees only
        // newer starts.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null
                || (next = shadowOf(activity.getApplication()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                found = next;
            }
        }
        return found;
    }
}
