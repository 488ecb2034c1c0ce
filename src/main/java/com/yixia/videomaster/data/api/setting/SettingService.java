package com.yixia.videomaster.data.api.setting;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import unnamed.Observable;

/**
 * Version check endpoint. Every form field comes from the caller's map.
 */
public interface SettingService {

    /**
     * 版本检查 POST
     */
    @FormUrlEncoded
    @POST("./")
    Call<VersionResult> sendVersionCheck(@FieldMap Map<String, String> parameters);

    /**
     * The same check as an Observable, for the version screen.
     */
    @FormUrlEncoded
    @POST("./")
    Observable<VersionResult> checkVersion(@FieldMap Map<String, String> parameters);
}
