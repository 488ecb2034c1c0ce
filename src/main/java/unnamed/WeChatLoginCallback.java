/*
 * Handles the WeChat authorization reply. On success it parses openid, access token, nickname,
 * numeric sex and head image URL from the JSON string, and builds a Profile with register type 1.
 * It then starts profileRepository.login with type "1"; WeChatLoginObserver receives the answer.
 * Each callback nulls the static WeChatApiHolder.api, and error, cancel or any exception in
 * onSuccess end viewCallback.
 */
package unnamed;

import com.yixia.videomaster.data.api.profile.Profile;

import org.json.JSONObject;

import rx.schedulers.Schedulers;

/**
 * 授权结果处理
 *
 */

final class WeChatLoginCallback implements AuthCallback {

    final ProfileLoginFragment owner;

    final WeChatApiHolder holder;

    WeChatLoginCallback(ProfileLoginFragment owner, WeChatApiHolder holder1) {
        this.owner = owner;
        this.holder = holder1;
    }

    @Override
    public final void onSuccess(Object result) {
        String jsonBackStr = (String) result;

        // Server login is reported as started before parsing, so the catch below may end it right
        // away.
        if (this.owner.viewCallback != null) {
            this.owner.viewCallback.onServerLoginStarted();
        }

        // release sdk.
        WeChatApiHolder.api = null;

        try {
            JSONObject object = new JSONObject(jsonBackStr);
            // Expects verify_data with openid and access_token, and user_data with nickname, sex
            // and headimgurl. A missing key, or a non-numeric sex, throws into the catch.
            JSONObject vd = object.getJSONObject("verify_data");
            String openid = vd.getString("openid");
            String accessToken = vd.getString("access_token");

            JSONObject rs = object.getJSONObject("user_data");
            String nickname = rs.getString("nickname");
            int gender = rs.getInt("sex");
            String profileUrl = rs.getString("headimgurl");

            new StringBuilder()
                    .append("openid: ").append(openid)
                    .append("\n, accessToken: ").append(accessToken)
                    .append("\n, nickname: ").append(nickname)
                    .append("\n, gender: ").append(gender)
                    .append("\n, profileUrl").append(profileUrl);

            Profile profile = new Profile();
            profile.setNickname(nickname);
            // sex 1 maps to gender 1; anything else, for example 0 or 2, maps to 2.
            profile.setGender(gender == 1 ? 1 : 2);
            profile.setAvator(profileUrl);
            profile.setRegisterType(1);
            profile.setOpenId(openid);
            profile.setAccessToken(accessToken);
            // Login type "1" matches register type 1. The request runs on io and
            // WeChatLoginObserver runs on the main thread; it receives the raw head image URL to
            // test against the CDN prefix.
            owner.profileRepository
                    .login(openid, accessToken, "1")
                    .observeOn(MainThreadScheduler.getInstance())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new WeChatLoginObserver(this, profileUrl, profile));

            new StringBuilder("Profile: ").append(profile);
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
        WeChatApiHolder.api = null;
        if (this.owner.viewCallback != null) {
            this.owner.viewCallback.onLoginEnded();
            this.owner.viewCallback = null;
        }
    }

    @Override
    public final void onCancel() {
        // release sdk.
        WeChatApiHolder.api = null;
        if (this.owner.viewCallback != null) {
            this.owner.viewCallback.onLoginEnded();
            this.owner.viewCallback = null;
        }
    }
}
