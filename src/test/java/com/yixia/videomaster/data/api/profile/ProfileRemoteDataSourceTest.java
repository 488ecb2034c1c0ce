/*
 * Runs one social account through first log-in, registration and a second log-in against the
 * backend. Each call goes through ProfileRemoteDataSource, and TestBackend.result blocks for its
 * value. The register token from the first log-in is the only state carried between the steps. The
 * session id from the second log-in is what fetches the profile.
 */
package com.yixia.videomaster.data.api.profile;

import static com.yixia.videomaster.data.api.TestBackend.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.yixia.videomaster.data.api.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Log-in of a new social account: the first log-in hands a register token, registering takes a
 * free nickname, and the next log-in opens a session whose profile the server returns.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileRemoteDataSourceTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
    }

    @Test
    public void registerThenLogIn() {
        ProfileRemoteDataSource remote = ProfileRemoteDataSource.getInstance();
        // The nanoTime suffixes give an open id and a nickname that differ on every run.
        String openId = "wechat-" + System.nanoTime();
        String nickname = "Ann" + System.nanoTime();

        LoginResult first = result(remote.login(openId, "access", "1"));
        // An account the server has not seen gets no session on log-in, only a register_token.
        assertNull(first.data.sess_id);
        // checkNickname answers 1 for a free name. It answers a value below zero once the name is
        // taken.
        assertEquals(1, result(remote.checkNickname(nickname)).result);
        RegisterResult registered = result(remote.register("1", "http://avatar/a.png", "2", nickname,
                first.data.register_token));
        assertNull(registered.errMsg);
        assertTrue(result(remote.checkNickname(nickname)).result < 0);
        // A second register with a token that has already been used is refused with an error
        // message.
        assertNotNull(result(remote.register("1", "", "1", "Other", first.data.register_token)).errMsg);

        LoginResult again = result(remote.login(openId, "access", "1"));
        Profile profile = result(remote.getProfile(again.data.sess_id));
        assertEquals(nickname, profile.getNickname());
        assertEquals(2, profile.getGender());
        assertEquals("http://avatar/a.png", profile.getAvator());
        // An unknown session yields a null profile rather than an error.
        assertNull(result(remote.getProfile("no-such-session")));
    }
}
