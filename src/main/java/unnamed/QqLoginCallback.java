/*
 * Handles the QQ helper's authorization reply. On success it parses the JSON string into openid,
 * access token, nickname, gender and avatar URL, and fills a new Profile with register type 2. It
 * then starts profileRepository.login with login type "2"; QqLoginObserver receives the server's
 * answer. Every outcome releases the helper, and error, cancel or any exception in onSuccess end
 * the flow through viewCallback.
 */
package unnamed;

import com.yixia.videomaster.App;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.api.profile.Profile;

import org.json.JSONObject;

import rx.schedulers.Schedulers;

/**
 * 授权结果处理
 *
 */

final class QqLoginCallback implements AuthCallback {

    final ProfileLoginFragment owner;
    /**
     * Helper created by the fragment's click; each callback here releases it.
     */
    final QqLoginHelper helper;

    QqLoginCallback(ProfileLoginFragment owner, QqLoginHelper helper) {
        this.owner = owner;
        this.helper = helper;
    }

    @Override
    public final void onSuccess(Object result) {
        String jsonBackStr = (String) result;

        // The server-login hook fires before parsing, so a parse failure below still follows a
        // start with an end.
        if (this.owner.viewCallback != null) {
            this.owner.viewCallback.onServerLoginStarted();
        }

        // release sdk.
        helper.release();

        try {
            // Expects a verify_data object holding openid and access_token, and a user_data object
            // holding nickname, gender and figureurl_qq_2. A missing key throws and lands in the
            // catch.
            JSONObject object = new JSONObject(jsonBackStr);
            JSONObject vd = object.getJSONObject("verify_data");
            String openid = vd.getString("openid");
            String accessToken = vd.getString("access_token");

            JSONObject rs = object.getJSONObject("user_data");
            String nickname = rs.getString("nickname");
            String gender = rs.getString("gender");
            String profileUrl = rs.getString("figureurl_qq_2");

            new StringBuilder()
                    .append("openid: ").append(openid)
                    .append("\n, accessToken: ").append(accessToken)
                    .append("\n, nickname: ").append(nickname)
                    .append("\n, gender: ").append(gender)
                    .append("\n, profileUrl").append(profileUrl);

            // Gender becomes 1 only when the reported text equals the app's localized "man" string
            // resource. Every other value becomes 2.
            int profileGender = 2;
            if (gender == null
                    || gender.equals(App.context.getString(R.string.man))) {
                profileGender = 1;
            } else {
                profileGender = 2;
            }

            Profile profile = new Profile();
            profile.setNickname(nickname);
            profile.setGender(profileGender);
            profile.setAvator(profileUrl);
            profile.setRegisterType(2);
            profile.setOpenId(openid);
            profile.setAccessToken(accessToken);

            new StringBuilder("Profile: ").append(profile);

            // Login type "2" matches the register type set on the profile. The request runs on io
            // and the observer runs on the main thread. The observer gets the original avatar URL
            // separately so it can decide whether a re-upload is needed.
            owner.profileRepository
                    .login(openid, accessToken, "2")
                    .observeOn(MainThreadScheduler.getInstance())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new QqLoginObserver(this, profileUrl, profile));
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
        // release sdk.
        helper.release();

        if (this.owner.viewCallback != null) {
            this.owner.viewCallback.onLoginEnded();
            this.owner.viewCallback = null;
        }
    }

    @Override
    public final void onCancel() {
        // release sdk.
        helper.release();

        if (this.owner.viewCallback != null) {
            this.owner.viewCallback.onLoginEnded();
            this.owner.viewCallback = null;
        }
    }
}
