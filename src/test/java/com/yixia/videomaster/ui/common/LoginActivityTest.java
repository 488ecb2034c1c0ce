package com.yixia.videomaster.ui.common;

import static com.yixia.videomaster.data.api.TestBackend.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.yixia.socialize.login.platform.weibo.AssistActivity;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.api.TestBackend;
import com.yixia.videomaster.data.api.profile.Profile;
import com.yixia.videomaster.data.api.profile.ProfileRemoteDataSource;
import com.yixia.videomaster.ui.profile.RegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.ProfileLoginFragment;
import unnamed.UserSession;

/**
 * Log-in with Weibo from the log-in screen: a new user is sent on to registration with the
 * platform's profile and its avatar uploaded; once registered, the same sign-in logs in on the
 * server, stores the session and closes the screen, and the profile with its avatar is served.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void weiboLogInRegistersANewUserThenLogsIn() throws Exception {
        String server = TestBackend.start();
        UserSession.setSessionId("");

        LoginActivity first = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent register = signInWithWeibo(first);
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        Profile profile = register.getParcelableExtra("profile");
        assertEquals(3, profile.getRegisterType());
        assertTrue(profile.getAvator().startsWith(server + "files/uploads/"));
        ProfileRemoteDataSource remote = ProfileRemoteDataSource.getInstance();
        result(remote.register("3", profile.getAvator(), "1", "weibo" + System.nanoTime(),
                register.getStringExtra("reg_token")));

        LoginActivity second = Robolectric.buildActivity(LoginActivity.class).setup().get();
        signInWithWeibo(second);
        assertTrue(second.isFinishing());
        String session = UserSession.getSessionId();
        assertTrue(session.length() > 0);
        assertTrue(result(remote.getProfile(session)).getAvator().startsWith(server + "files/uploads/"));
    }

    /** Chooses Weibo in the log-in dialog, runs the sign-in screen it opens and waits for the outcome. */
    private static Intent signInWithWeibo(LoginActivity activity) throws InterruptedException {
        ProfileLoginFragment dialog = (ProfileLoginFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("app_list_dialog_fragment");
        dialog.getView().findViewById(R.id.tv_sina_login).performClick();
        Intent assist = shadowOf(activity).getNextStartedActivity();
        assertEquals(AssistActivity.class.getName(), assist.getComponent().getClassName());
        Robolectric.buildActivity(AssistActivity.class, assist).setup();
        for (int i = 0; i < 300 && !activity.isFinishing() && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertTrue(activity.isFinishing() || next != null);
        return next;
    }
}
