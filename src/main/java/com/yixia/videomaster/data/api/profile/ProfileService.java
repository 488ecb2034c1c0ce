package com.yixia.videomaster.data.api.profile;

import com.yixia.videomaster.data.Result;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import unnamed.cur;

/**
 * Every call posts form-encoded fields to the base URL. The "method" field in the map, not the
 * path, selects the server action.
 */
public interface ProfileService {

    @FormUrlEncoded
    @POST("./")
    cur<LoginResult> login(@FieldMap Map<String, String> paramsMap);

    @FormUrlEncoded
    @POST("./")
    cur<Result> logout(@FieldMap Map<String, String> paramsMap);

    @FormUrlEncoded
    @POST("./")
    cur<CheckNameResult> checkNickname(@FieldMap Map<String, String> paramsMap);

    @FormUrlEncoded
    @POST("./")
    cur<RegisterResult> register(@FieldMap Map<String, String> paramsMap);

    @FormUrlEncoded
    @POST("./")
    cur<Result> updateAvatar(@FieldMap Map<String, String> paramsMap);

    @FormUrlEncoded
    @POST("./")
    cur<ProfileResult> getProfile(@FieldMap Map<String, String> paramsMap);
}
