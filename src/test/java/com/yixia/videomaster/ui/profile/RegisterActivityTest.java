/*
 * Runs RegisterActivity against the test backend using real register tokens from the remote
 * source. The first test claims a nickname under a separate login, then submits an empty, the
 * taken and a free name in turn, reading the hint line, the stored session and the result. The
 * second test gives a token the server refuses and checks that the screen can be used again.
 * waitFor runs the main looper until the submit label is back or the screen finishes. Names and
 * account ids carry System.nanoTime so runs against the same backend do not collide.
 */
package com.yixia.videomaster.ui.profile;

import static com.yixia.videomaster.data.api.TestBackend.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.yixia.videomaster.R;
import com.yixia.videomaster.data.api.TestBackend;
import com.yixia.videomaster.data.api.profile.Profile;
import com.yixia.videomaster.data.api.profile.ProfileRemoteDataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.UserSession;

/**
 * A new user registers: an empty nickname is refused on the spot, a taken one by the server, a
 * free one registers and the session is stored.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Test
    public void onlyAFreeNicknameRegisters() throws Exception {
        TestBackend.start();
        ProfileRemoteDataSource remote = ProfileRemoteDataSource.getInstance();
        String taken = "taken" + System.nanoTime();
        // A fresh account id logs in for a register token, and registering with it claims the name
        // taken, so the server already knows that nickname.
        result(remote.register("3", "", "1", taken, result(remote.login("wb-a" + System.nanoTime(), "t", "3")).data.register_token));
        // A second fresh login gives the token the screen itself will use.
        String token = result(remote.login("wb-b" + System.nanoTime(), "t", "3")).data.register_token;
        Profile profile = new Profile();
        profile.setNickname(taken);
        profile.setGender(2);
        profile.setAvator("");
        profile.setRegisterType(3);
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class,
                RegisterActivity.createIntent(RuntimeEnvironment.getApplication(), profile, token)).setup().get();
        // Cleared after setup, so a non-empty session later can only come from this screen's
        // registration.
        UserSession.setSessionId("");

        activity.nicknameView.editText.setText("");
        activity.submitButton.performClick();
        // The empty name is refused on the device: the hint shows the limit message.
        assertEquals(activity.getString(R.string.reg_hint_limit), hint(activity));

        activity.nicknameView.editText.setText(taken);
        activity.submitButton.performClick();
        // Waits only for the label to return, since a refused name leaves the screen open.
        waitFor(activity, false);
        assertFalse(activity.isFinishing());
        // The hint no longer shows the plain nickname text, so an error is shown, and no session
        // was stored.
        assertFalse(hint(activity).equals(activity.getString(R.string.reg_nickname)));
        assertEquals("", UserSession.getSessionId());

        String free = "free" + System.nanoTime();
        activity.nicknameView.editText.setText(free);
        activity.submitButton.performClick();
        waitFor(activity, true);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The stored session's profile carries the free nickname, so the registration reached the
        // server.
        assertEquals(free, result(remote.getProfile(UserSession.getSessionId())).getNickname());
    }

    @Test
    public void aRegistrationRefusedByTheServerSaysSoAndCanBeTriedAgain() throws Exception {
        TestBackend.start();
        Profile profile = new Profile();
        profile.setNickname("free" + System.nanoTime());
        profile.setGender(1);
        profile.setAvator("");
        profile.setRegisterType(3);
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class,
                RegisterActivity.createIntent(RuntimeEnvironment.getApplication(), profile, "expired-token")).setup().get();

        // The profile's own fresh nickname is submitted unchanged with the refused token.
        activity.submitButton.performClick();
        waitFor(activity, false);

        // After the refusal the button shows its label again and is enabled, and the server's
        // message appears as a toast.
        assertEquals(activity.getString(R.string.reg_button_submit), activity.submitButton.textView.getText().toString());
        assertTrue(activity.submitButton.isEnabled());
        assertEquals("Invalid register token", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    /** The hint line of the nickname row, which shows errors. */
    private static String hint(RegisterActivity activity) {
        TextView hint = (TextView) ((android.view.ViewGroup) activity.nicknameView.getChildAt(0)).getChildAt(0);
        return hint.getText().toString();
    }

    /** Lets the requests run until the submit button shows its label again or the screen closes. */
    private static void waitFor(RegisterActivity activity, boolean finishing) throws InterruptedException {
        String label = activity.getString(R.string.reg_button_submit);
        // 200 rounds of 20 ms, about 4 seconds. The method returns quietly if neither state is
        // reached, leaving the caller's assertions to fail.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (finishing ? activity.isFinishing() : label.contentEquals(activity.submitButton.textView.getText())) {
                return;
            }
            Thread.sleep(20);
        }
    }
}
