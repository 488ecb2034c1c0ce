package com.yixia.videomaster.data.api.profile;

import android.support.annotation.NonNull;

import com.yixia.videomaster.data.Result;

import unnamed.cur;

/**
 * Profile operations shared by the remote, local and repository sources. registerType and gender
 * travel as strings. updateProfile returns nothing, so callers cannot see when it finishes.
 */
public interface ProfileDataSource {

    cur<LoginResult> login(@NonNull String openId,
                           @NonNull String accessToken,
                           @NonNull String registerType);

    cur<Result> logout(@NonNull String sessionId);

    cur<CheckNameResult> checkNickname(@NonNull String nickname);

    cur<RegisterResult> register(@NonNull String registerType,
                                 @NonNull String avator,
                                 @NonNull String gender,
                                 @NonNull String nickname,
                                 @NonNull String registerToken);

    cur<Result> updateAvatar(@NonNull String sessionId,
                             @NonNull String avatar_url);

    cur<Profile> getProfile(@NonNull String sessionId);

    void updateProfile(@NonNull String sessionId,
                       @NonNull Profile profile);
}
