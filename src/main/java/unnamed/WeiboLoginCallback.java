/*
 * Handles the Weibo authorization reply. On success it parses uid, access token, name, gender text
 * and avatar_large from the JSON string, and builds a Profile with register type 3 that uses the
 * uid as open id. It then starts profileRepository.login with type "3"; WeiboLoginObserver
 * receives the answer. There is no helper or api to release here; error, cancel and exceptions in
 * onSuccess only end viewCallback.
 */
package unnamed;

import com.yixia.videomaster.data.api.profile.Profile;

import org.json.JSONObject;

import rx.schedulers.Schedulers;

/**
 * 授权结果处理
 *
 */
final class WeiboLoginCallback implements AuthCallback {

    final ProfileLoginFragment owner;

    WeiboLoginCallback(ProfileLoginFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onSuccess(Object result) {
        String jsonBackStr = (String) result;

        // The server-login hook fires before parsing, so a parse failure below ends it
        // immediately.
        if (this.owner.viewCallback != null) {
            this.owner.viewCallback.onServerLoginStarted();
        }

        try {
            JSONObject object = new JSONObject(jsonBackStr);
            // Expects verify_data with uid and access_token, and user_data with name, gender and
            // avatar_large. A missing key throws into the catch.
            JSONObject vd = object.getJSONObject("verify_data");
            String uid = vd.getString("uid");
            String accessToken = vd.getString("access_token");

            JSONObject rs = object.getJSONObject("user_data");
            String nickname = rs.getString("name");
            String gender = rs.getString("gender");
            String profileUrl = rs.getString("avatar_large");

            new StringBuilder()
                    .append("uid: ").append(uid)
                    .append("\n, accessToken: ").append(accessToken)
                    .append("\n, nickname: ").append(nickname)
                    .append("\n, gender: ").append(gender)
                    .append("\n, profileUrl").append(profileUrl);

            // Any gender text other than "m" gives 2, while "m" or a null string gives 1; for
            // example "f" yields 2 and "m" yields 1.
            int profileGender = 2;
            if (gender != null
                    && !gender.equals("m")) {
                profileGender = 2;
            } else {
                profileGender = 1;
            }

            Profile profile = new Profile();
            profile.setNickname(nickname);
            profile.setGender(profileGender);
            profile.setAvator(profileUrl);
            profile.setRegisterType(3);
            // The Weibo uid fills the open id slot and is also the id sent to login.
            profile.setOpenId(uid);
            profile.setAccessToken(accessToken);

            new StringBuilder("Profile: ").append(profile);

            // Login type "3" matches register type 3. The request runs on io and the observer runs
            // on the main thread with the raw avatar URL.
            owner.profileRepository
                    .login(uid, accessToken, "3")
                    .observeOn(MainThreadScheduler.getInstance())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new WeiboLoginObserver(this, profileUrl, profile));
        } catch (Exception e) {
            // A parse failure or any exception while starting the login ends the flow through
            // onLoginEnded. loginListener is left untouched.
            e.printStackTrace();
            if (this.owner.viewCallback != null) {
                this.owner.viewCallback.onLoginEnded();
                this.owner.viewCallback = null;
            }
        }
    }

    @Override
    public final void onError(String error) {
        if (this.owner.viewCallback != null) {
            this.owner.viewCallback.onLoginEnded();
            this.owner.viewCallback = null;
        }
    }

    @Override
    public final void onCancel() {
        if (this.owner.viewCallback != null) {
            this.owner.viewCallback.onLoginEnded();
            this.owner.viewCallback = null;
        }
    }
}
