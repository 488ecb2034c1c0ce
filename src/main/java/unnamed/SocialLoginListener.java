package unnamed;

import com.yixia.videomaster.data.api.profile.Profile;

/**
 * Receives the outcome of a social log-in from ProfileLoginFragment: onRegisterRequired for a user
 * who must register first (with the register token), onLoggedIn for a logged-in user (with the
 * session id).
 */
public interface SocialLoginListener {
    void onRegisterRequired(Profile profile, String registerToken);

    void onLoggedIn(Profile profile, String sessionId);
}
