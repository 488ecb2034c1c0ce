package com.yixia.videomaster.data.api.profile;

import static com.yixia.videomaster.data.api.TestBackend.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.yixia.videomaster.data.api.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.UserSession;

/**
 * The session rules: a profile fetched for a session is kept on the device with that session and
 * nickname; log-out on the server clears both, a refused log-out keeps them.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileRepositoryTest {

    @Test
    public void fetchedProfileIsKeptWithItsSessionUntilLogout() throws Exception {
        TestBackend.start();
        String session = TestBackend.newSession();
        ProfileLocalDataSource local = ProfileLocalDataSource.getInstance(RuntimeEnvironment.getApplication());
        ProfileRepository repository = ProfileRepository.getInstance(ProfileRemoteDataSource.getInstance(), local);

        Profile fetched = result(repository.getProfile(session));
        // The local copy is written on the io thread; the nickname is the last thing it stores.
        for (int i = 0; i < 100 && !fetched.getNickname().equals(UserSession.get("nickname", "")); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(session, UserSession.getSessionId());
        assertEquals(fetched.getNickname(), UserSession.get("nickname", ""));
        assertEquals(fetched.getNickname(), result(local.getProfile(session)).getNickname());

        assertEquals(-1, result(repository.logout("no-such-session")).result);
        assertEquals(session, UserSession.getSessionId());

        assertEquals(1, result(repository.logout(session)).result);
        assertEquals("", UserSession.getSessionId());
        assertEquals("", UserSession.get("nickname", ""));
        assertNull(result(local.getProfile(session)));
    }

    @Test
    public void aNewNicknameReplacesTheKeptOne() throws Exception {
        ProfileLocalDataSource local = ProfileLocalDataSource.getInstance(RuntimeEnvironment.getApplication());
        String session = "session" + System.nanoTime();
        for (String nickname : new String[]{"before", "after"}) {
            Profile profile = new Profile();
            profile.setSess_id(session);
            profile.setNickname(nickname);
            local.updateProfile(session, profile);
            // written on the io thread; the nickname is the last thing it stores
            for (int i = 0; i < 100 && !nickname.equals(UserSession.get("nickname", "")); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        assertEquals("after", result(local.getProfile(session)).getNickname());
    }
}
