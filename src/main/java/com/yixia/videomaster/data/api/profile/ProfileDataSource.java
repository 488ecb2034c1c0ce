/*
 * Declares the profile operations shared by the remote source, the local source and the
 * repository. Most calls return an Observable of a response type, so the work runs when a caller
 * subscribes. ProfileRepository implements this interface by forwarding to two other instances of
 * it.
 */
package com.yixia.videomaster.data.api.profile;

import android.support.annotation.NonNull;

import com.yixia.videomaster.data.Result;

import unnamed.Observable;

public interface ProfileDataSource {

    /**
     * The register type travels as a string here, while Profile holds it as an int.
     */
    Observable<LoginResult> login(@NonNull String openId,
                           @NonNull String accessToken,
                           @NonNull String registerType);

    Observable<Result> logout(@NonNull String sessionId);

    Observable<CheckNameResult> checkNickname(@NonNull String nickname);

    Observable<RegisterResult> register(@NonNull String registerType,
                                 @NonNull String avator,
                                 @NonNull String gender,
                                 @NonNull String nickname,
                                 @NonNull String registerToken);

    Observable<Result> updateAvatar(@NonNull String sessionId,
                             @NonNull String avatar_url);

    Observable<Profile> getProfile(@NonNull String sessionId);

    /**
     * The only operation with no result stream, so callers cannot observe when or whether the
     * write finishes.
     */
    void updateProfile(@NonNull String sessionId,
                       @NonNull Profile profile);
}
