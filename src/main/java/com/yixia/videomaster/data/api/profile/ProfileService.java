/*
 * Declares the Retrofit calls for the profile actions. Every method form-encodes its field map and
 * POSTs it to "./", resolved against the base URL. The server therefore tells the calls apart only
 * by the "method" field that the remote source adds. Each response body becomes the declared
 * result type.
 */
package com.yixia.videomaster.data.api.profile;

import com.yixia.videomaster.data.Result;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import unnamed.Observable;

public interface ProfileService {

    @FormUrlEncoded
    @POST("./")
    Observable<LoginResult> login(@FieldMap Map<String, String> paramsMap);

    @FormUrlEncoded
    @POST("./")
    Observable<Result> logout(@FieldMap Map<String, String> paramsMap);

    @FormUrlEncoded
    @POST("./")
    Observable<CheckNameResult> checkNickname(@FieldMap Map<String, String> paramsMap);

    @FormUrlEncoded
    @POST("./")
    Observable<RegisterResult> register(@FieldMap Map<String, String> paramsMap);

    @FormUrlEncoded
    @POST("./")
    Observable<Result> updateAvatar(@FieldMap Map<String, String> paramsMap);

    @FormUrlEncoded
    @POST("./")
    Observable<ProfileResult> getProfile(@FieldMap Map<String, String> paramsMap);
}
