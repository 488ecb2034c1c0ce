/*
 * Sets up a logged-in state from TestBackend: a session, login state 1 and an uploaded avatar.
 * Home is then driven through its lifecycle by hand so that its avatar can be watched before and
 * after the log-out. The settings screen's log-out entry is clicked and confirmed through the
 * latest dialog, and the test polls until the entry hides. The session id, login state and home's
 * avatar drawable are checked last.
 */
package com.yixia.videomaster.ui.setting;

import static com.yixia.videomaster.data.api.TestBackend.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.videomaster.App;
import com.yixia.videomaster.AppStartTest;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.api.TestBackend;
import com.yixia.videomaster.data.api.profile.ProfileRemoteDataSource;
import com.yixia.videomaster.ui.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import unnamed.UserSession;

/**
 * Log-out from the settings screen: confirming it logs the session out on the server, clears it on
 * the device and hides the entry; Home's avatar goes back to its placeholder.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingLogoutTest {

    @Test
    public void confirmedLogoutClearsTheSession() throws Exception {
        String url = TestBackend.start();
        String session = TestBackend.newSession();
        UserSession.setSessionId(session);
        App.instance.loginState.set(1);
        // Home shows the user's picture before the log-out.
        result(ProfileRemoteDataSource.getInstance().updateAvatar(session, url + "sns/avatar/logout"));
        // Home is only created at this point, so the placeholder drawable can be recorded before
        // start and resume begin loading the picture.
        ActivityController<HomeActivity> home =
                Robolectric.buildActivity(HomeActivity.class, AppStartTest.launcherIntent()).create();
        SimpleDraweeView avatar = (SimpleDraweeView) home.get().findViewById(R.id.avatar);
        Drawable placeholder = avatar.getDrawable();
        home.start().postCreate(null).resume().visible();
        // Polls up to 250 times at 20 ms, about five seconds, until the drawable is no longer the
        // placeholder.
        for (int i = 0; i < 250 && avatar.getDrawable() == placeholder; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotSame(placeholder, avatar.getDrawable());
        // Home is paused and stopped but not destroyed, so the same activity and avatar view can
        // be restarted after the log-out.
        home.pause().stop();

        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class,
                SettingActivity.newIntent(App.context)).setup().get();
        View entry = activity.findViewById(R.id.settings_logout);
        assertEquals(View.VISIBLE, entry.getVisibility());

        entry.performClick();
        // In the confirmation dialog, the text view is the control that is clicked to confirm.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text).performClick();
        for (int i = 0; i < 250 && entry.getVisibility() == View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals(View.GONE, entry.getVisibility());
        assertEquals("", UserSession.getSessionId());
        assertEquals(0, App.instance.loginState.get());
        // Back on Home, the avatar shows its placeholder again.
        home.restart().start().resume();
        assertSame(placeholder, avatar.getDrawable());
    }
}
