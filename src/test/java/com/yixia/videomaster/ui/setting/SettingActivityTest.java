package com.yixia.videomaster.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.yixia.videomaster.AppStartTest;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.api.TestBackend;
import com.yixia.videomaster.ui.home.HomeActivity;
import com.yixia.videomaster.ui.works.WorksActivity;
import com.yixia.videomaster.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.UserSession;

/**
 * The settings screen opens from home, through the works screen, its about section shows the
 * installed version and its title bar's done button closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void opensFromHomeAndShowsTheVersion() throws Exception {
        // Home checks for a new version on start: the server's latest is the installed one.
        TestBackend.start();
        TestBackend.server().setVersion("1", "1.0.0");
        // Home's avatar opens the works screen, whose settings button opens the settings.
        UserSession.setSessionId("");
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Thread.sleep(600); // clicks within half a second of another one are dropped
        home.findViewById(R.id.avatar).performClick();
        Activity works = Robolectric.buildActivity(WorksActivity.class,
                AppStartTest.nextStarted(home, WorksActivity.class)).setup().get();
        works.findViewById(R.id.works_menu_setting).performClick();
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class,
                AppStartTest.nextStarted(works, SettingActivity.class)).setup().get();
        Button version = (Button) activity.findViewById(R.id.button_check_version);
        assertEquals(activity.getString(R.string.setting_about_version) + "1.0.0",
                version.getText().toString());

        // The title bar's one right control is the done button, which closes the screen.
        Toolbar bar = activity.getToolbarView();
        assertEquals(View.VISIBLE, bar.leftIcon.getVisibility());
        assertNotNull(bar.leftIcon.getDrawable());
        assertEquals(View.GONE, bar.rightIcon.getVisibility());
        AppStartTest.screenshot(activity, "settings");
        bar.leftIcon.performClick();
        assertTrue(activity.isFinishing());
    }
}
