/*
 * Covers the version page, the about section's version check and the web page, with TestBackend
 * started before every test. The version tests set the server's version code and name first, then
 * build the activity and click. waitForText then pumps the main looper until a status text
 * appears. The version page is also recreated to check that it ends up with one fragment, and the
 * web page is checked through the shadow WebView's last loaded URL.
 */
package com.yixia.videomaster.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.yixia.videomaster.App;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.api.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.UserSession;

/**
 * The settings pages against the backend stand-in: the version check, on its own page and from the
 * about section, and the in-app web page.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
    }

    @Test
    public void versionCheckReportsNewerVersionThenLatest() {
        // The installed app is versionCode 1; the server holds 2.
        TestBackend.server().setVersion("2", "2.0.0");
        VersionInfoActivity activity = Robolectric.buildActivity(VersionInfoActivity.class,
                VersionInfoActivity.createIntent(App.context)).setup().get();
        TextView status = (TextView) activity.findViewById(R.id.status);
        // Before any click, the status text offers a check.
        assertEquals(activity.getString(R.string.setting_check_update), status.getText().toString());

        activity.findViewById(R.id.check_version_btn).performClick();
        // The checking text is set synchronously on the click, before the looper runs.
        assertEquals(activity.getString(R.string.setting_checking), status.getText().toString());
        waitForText(status, activity.getString(R.string.setting_found_new_version));
        // Finding a newer version leaves downloadUrl set, and only its ending is checked.
        assertTrue(activity.downloadUrl.endsWith("files/app/videomaster-2.apk"));

        // Once the installed version is the latest, the page goes back to offering a check.
        TestBackend.server().setVersion("1", "1.0.0");
        // A new activity is built so the second check starts with no download URL from the first.
        activity = Robolectric.buildActivity(VersionInfoActivity.class,
                VersionInfoActivity.createIntent(App.context)).setup().get();
        status = (TextView) activity.findViewById(R.id.status);
        activity.findViewById(R.id.check_version_btn).performClick();
        waitForText(status, activity.getString(R.string.setting_check_update));
        assertEquals(null, activity.downloadUrl);
    }

    @Test
    public void versionPageKeepsItsCheckFragmentWhenRecreated() {
        // A rotation recreates the page; the fragment the manager restored is reused, not added twice.
        VersionInfoActivity activity = Robolectric.buildActivity(VersionInfoActivity.class,
                VersionInfoActivity.createIntent(App.context)).setup().recreate().get();
        // Idling lets pending fragment transactions run, so a fragment added a second time would
        // show up as a count of 2.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        assertTrue(activity.checkFragment.isAdded());
    }

    @Test
    public void aboutCheckShowsTheVersionsAndThenOffersTheNewOne() throws Exception {
        // The installed app is 1.0.0; the server holds 3.1.0.
        TestBackend.server().setVersion("3", "3.1.0");
        UserSession.put("VERSION_Update_NUM", "1");
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class,
                SettingActivity.newIntent(App.context)).setup().get();
        Button version = (Button) activity.findViewById(R.id.button_check_version);
        assertEquals("Version 1.0.0", version.getText().toString());

        version.performClick();
        DialogFragment dialog = null;
        // The dialog appears as a fragment only after the check returns, so the manager is polled
        // for its tag up to 250 times at 20 ms; if it never appears, the next line fails on null.
        for (int i = 0; i < 250 && dialog == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("alert_dialog");
        }
        View shown = dialog.getDialog().getWindow().getDecorView();
        assertEquals("Current version: 1.0.0", ((TextView) shown.findViewById(R.id.content_title)).getText().toString());
        assertEquals("New version: 3.1.0", ((TextView) shown.findViewById(R.id.content_new_title)).getText().toString());

        // A second settings screen, built after the check, must show the newer version on its
        // button.
        activity = Robolectric.buildActivity(SettingActivity.class, SettingActivity.newIntent(App.context)).setup().get();
        assertEquals("New version available: 3.1.0",
                ((Button) activity.findViewById(R.id.button_check_version)).getText().toString());
    }

    @Test
    public void webViewOpensTheGivenUrl() {
        String url = "http://127.0.0.1/help.html";
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class,
                WebViewActivity.createIntent(App.context, "Help", url)).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.webview);
        // The shadow records the last URL that was loaded into the WebView.
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertEquals("Help", activity.getTitle().toString());
    }

    /** Runs the main looper until the view shows text, for at most five seconds. */
    static void waitForText(TextView view, String text) {
        long end = System.currentTimeMillis() + 5000;
        // The do-while checks at least once even if the deadline has already passed, and the final
        // assertEquals reports the text that was actually shown after five seconds.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (text.equals(view.getText().toString())) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The method declares no checked exceptions, so an interrupt is rethrown as an
                // AssertionError.
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
        assertEquals(text, view.getText().toString());
    }
}
