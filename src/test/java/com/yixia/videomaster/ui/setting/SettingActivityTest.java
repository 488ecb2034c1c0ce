package com.yixia.videomaster.ui.setting;

import static org.junit.Assert.assertEquals;

import android.widget.Button;

import com.yixia.videomaster.App;
import com.yixia.videomaster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The settings screen opens from its intent and its about section shows the installed version.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void opensAndShowsTheVersion() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class,
                SettingActivity.newIntent(App.context)).setup().get();
        Button version = (Button) activity.findViewById(R.id.button_check_version);
        assertEquals(activity.getString(R.string.setting_about_version) + "1.0.0",
                version.getText().toString());
    }
}
