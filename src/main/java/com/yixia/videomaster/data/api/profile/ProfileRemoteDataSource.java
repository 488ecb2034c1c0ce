/*
 * Sends each profile operation to the backend as a form POST built from a ParameterMap. Every
 * request carries a "method" field that names the server action, because all ProfileService calls
 * post to the same path. ServiceGenerator supplies the ProfileService, and the responses come back
 * as Observables. getProfile is the only call that reshapes its response, turning it into a
 * Profile or null.
 */
package com.yixia.videomaster.data.api.profile;

import android.support.annotation.NonNull;

import com.yixia.videomaster.data.Result;
import com.yixia.videomaster.data.api.ParameterMap;
import com.yixia.videomaster.data.api.ServiceGenerator;

import unnamed.MapFunction;
import unnamed.Observable;

public class ProfileRemoteDataSource implements ProfileDataSource {

    /**
     * The holder idiom defers creating the instance until getInstance first touches Holder, and
     * JVM class initialisation guarantees it is created once.
     */
    private static class Holder {
        final static ProfileRemoteDataSource INSTANCE = new ProfileRemoteDataSource();
    }

    public static ProfileRemoteDataSource getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Package-private, so code outside the package goes through getInstance.
     */
    ProfileRemoteDataSource() {
    }

    @Override
    public Observable<LoginResult> login(@NonNull String openId,
                                  @NonNull String accessToken,
                                  @NonNull String registerType) {
        ParameterMap params = new ParameterMap();
        params.put("open_id", openId);
        params.put("access_token", accessToken);
        params.put("register_type", registerType);
        // The server picks the action from this field; every method below sets its own value.
        params.put("method", "login");

        // transformMap yields the string map that @FieldMap form-encodes into the request body.
        return ServiceGenerator.getInstance()
                .getProfileService()
                .login(params.transformMap());
    }

    @Override
    public Observable<Result> logout(@NonNull String sessionId) {
        ParameterMap params = new ParameterMap();
        // Session-bound calls send the session id under the key "sess_id".
        params.put("sess_id", sessionId);
        params.put("method", "logout");

        return ServiceGenerator.getInstance()
                .getProfileService()
                .logout(params.transformMap());
    }

    @Override
    public Observable<CheckNameResult> checkNickname(@NonNull String nickname) {
        ParameterMap params = new ParameterMap();
        params.put("nickname", nickname);
        params.put("method", "check_nickname");

        return ServiceGenerator.getInstance()
                .getProfileService()
                .checkNickname(params.transformMap());
    }

    @Override
    public Observable<RegisterResult> register(@NonNull String registerType,
                                        @NonNull String avator,
                                        @NonNull String gender,
                                        @NonNull String nickname,
                                        @NonNull String registerToken) {
        ParameterMap params = new ParameterMap();
        params.put("register_type", registerType);
        // The avatar goes under "avator", and the register token is forwarded as given.
        params.put("avator", avator);
        params.put("gender", gender);
        params.put("nickname", nickname);
        params.put("register_token", registerToken);
        params.put("method", "register");

        return ServiceGenerator.getInstance()
                .getProfileService()
                .register(params.transformMap());
    }

    @Override
    public Observable<Result> updateAvatar(@NonNull String sessionId,
                                    @NonNull String avatar_url) {
        ParameterMap params = new ParameterMap();
        params.put("sess_id", sessionId);
        // The avatar URL is sent under "avator", and the action is the general "update_user".
        params.put("avator", avatar_url);
        params.put("method", "update_user");

        return ServiceGenerator.getInstance().getProfileService()
                .updateAvatar(params.transformMap());
    }

    @Override
    public Observable<Profile> getProfile(@NonNull String sessionId) {
        ParameterMap params = new ParameterMap();
        params.put("sess_id", sessionId);
        params.put("method", "get_user_info");

        return ServiceGenerator.getInstance().getProfileService()
                .getProfile(params.transformMap())
                .map(new MapFunction<ProfileResult, Profile>() {
                    @Override
                    public Profile call(ProfileResult result) {
                        // A profile is returned only when the response exists, its result code is
                        // 1 and its data has a non-empty sess_id; for example, result 0 or a blank
                        // sess_id gives null, which ProfileRepository treats as a signal to delete
                        // the stored profile.
                        return (result == null
                                || result.result != 1
                                || result.data == null
                                || !result.data.isProfileValid()) ? null : result.data;
                    }
                });
    }

    @Override
    public void updateProfile(@NonNull String sessionId, @NonNull Profile profile) {
    }
}
