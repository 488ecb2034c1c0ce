package unnamed;

import com.yixia.videomaster.data.api.profile.Profile;

/**
 * Receives the outcome of a social log-in from ProfileLoginFragment: onFollow for a user who must
 * register first (with the register token), onUnfollow for a logged-in user (with the session id).
 */
public interface ProfileFollowListener {
    void onFollow(Profile profile, String registerToken);

    void onUnfollow(Profile profile, String sessionId);
}
