package com.yixia.videomaster.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.yixia.videomaster.App;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.api.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.UserSession;

/**
 * Log-out from the settings screen: confirming it logs the session out on the server, clears it on
 * the device and hides the entry.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingLogoutTest {

    @Test
    public void confirmedLogoutClearsTheSession() throws Exception {
        TestBackend.start();
        UserSession.setSessionId(TestBackend.newSession());
        App.instance.loginState.set(1);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class,
                SettingActivity.newIntent(App.context)).setup().get();
        View entry = activity.findViewById(R.id.settings_logout);
        assertEquals(View.VISIBLE, entry.getVisibility());

        entry.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text).performClick();
        for (int i = 0; i < 250 && entry.getVisibility() == View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals(View.GONE, entry.getVisibility());
        assertEquals("", UserSession.getSessionId());
        assertEquals(0, App.instance.loginState.get());
    }
}
