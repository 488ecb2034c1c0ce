/*
 * Combines the remote backend and the local SQLite store behind the same interface. Login,
 * nickname check and registration go to the remote source only. Logout and avatar changes touch
 * the local store only after the remote response reports result code 1. getProfile emits the
 * stored profile first and then the remote one, which either refreshes the stored row or deletes
 * it. All local side effects run in doOnNext, so they happen only when a caller subscribes.
 */
package com.yixia.videomaster.data.api.profile;

import android.support.annotation.NonNull;

import com.yixia.videomaster.data.Result;

import unnamed.Observable;
import unnamed.Preconditions;
import unnamed.RxAction;

public class ProfileRepository implements ProfileDataSource {

    /**
     * Built by the first getInstance call; sources passed in later calls are ignored.
     */
    private static ProfileRepository INSTANCE = null;

    private final ProfileDataSource mRemoteDataSource;

    /**
     * logout and getProfile cast this to ProfileLocalDataSource to call deleteProfile, so it must
     * be that class or those paths throw ClassCastException.
     */
    final ProfileDataSource mLocalDataSource;

    /**
     * Returns the single instance of this class, creating it if necessary.
     * @param remoteDataSource The backend data source {@link ProfileDataSource}
     * @param localDatasource The device storage data source {@link ProfileLocalDataSource}
     */
    public static ProfileRepository getInstance(@NonNull ProfileDataSource remoteDataSource,
                                                @NonNull ProfileDataSource localDatasource) {
        if (INSTANCE == null) {
            INSTANCE = new ProfileRepository(remoteDataSource, localDatasource);
        }
        return INSTANCE;
    }

    private ProfileRepository(@NonNull ProfileDataSource remoteDataSource,
                              @NonNull ProfileDataSource localDatasource) {
        // Null sources are rejected at construction rather than at first use.
        mRemoteDataSource = Preconditions.checkNotNull(remoteDataSource);
        mLocalDataSource = Preconditions.checkNotNull(localDatasource);
    }

    @Override
    public Observable<LoginResult> login(@NonNull String openId,
                                  @NonNull String accessToken,
                                  @NonNull String registerType) {
        return mRemoteDataSource.login(openId, accessToken, registerType);
    }

    @Override
    public Observable<Result> logout(@NonNull final String sessionId) {
        return mRemoteDataSource.logout(sessionId)
                .doOnNext(new RxAction<Result>() {
                    @Override
                    public void call(Result result) {
                        // Only a result code of 1 clears local data; any other code, or a null
                        // result, leaves the stored profile and UserSession as they were.
                        if (result != null && result.result == 1) {
                            // 清楚该用户存储在本地的信息
                            ((ProfileLocalDataSource) mLocalDataSource).deleteProfile(sessionId);
                        }
                    }
                });
    }

    @Override
    public Observable<CheckNameResult> checkNickname(@NonNull String nickname) {
        return mRemoteDataSource.checkNickname(nickname);
    }

    @Override
    public Observable<RegisterResult> register(@NonNull String registerType,
                                        @NonNull String avator,
                                        @NonNull String gender,
                                        @NonNull String nickname,
                                        @NonNull String registerToken) {
        return mRemoteDataSource.register(registerType, avator, gender, nickname, registerToken);
    }

    @Override
    public Observable<Result> updateAvatar(@NonNull final String sessionId,
                                    @NonNull final String avatar_url) {
        return mRemoteDataSource.updateAvatar(sessionId, avatar_url)
                .doOnNext(new RxAction<Result>() {
                    @Override
                    public void call(Result result) {
                        // Mirrors the avatar into the local row only when the server reports
                        // result code 1, so a rejected update never reaches the table.
                        if (result != null && result.result == 1) {
                            mLocalDataSource.updateAvatar(sessionId, avatar_url);
                        }
                    }
                });
    }

    @Override
    public Observable<Profile> getProfile(@NonNull final String sessionId) {
        // Null when the session id is empty, because the local source then builds no query.
        Observable<Profile> local = mLocalDataSource.getProfile(sessionId);
        Observable<Profile> remote = mRemoteDataSource
                .getProfile(sessionId)
                .doOnNext(new RxAction<Profile>() {
                    @Override
                    public void call(Profile profile) {
                        // The remote source already maps failed or invalid responses to null, so
                        // null here means the server did not confirm the session, and the stored
                        // profile and UserSession values are cleared.
                        if (profile == null || !profile.isProfileValid()) {
                            // 清楚掉该用户存储在本地的信息
                            ((ProfileLocalDataSource) mLocalDataSource).deleteProfile(sessionId);
                            return;
                        }
                        // A confirmed profile is written back asynchronously through the local
                        // source, which also refreshes UserSession.
                        updateProfile(sessionId, profile);
                    }
                });

        // Combine the local and remote sources
        return local == null ? remote : Observable.concat(local, remote);
    }

    @Override
    public void updateProfile(@NonNull String sessionId, @NonNull Profile profile) {
        // Delegates straight to the local source; nothing is sent to the server.
        mLocalDataSource.updateProfile(sessionId, profile);
    }

}
