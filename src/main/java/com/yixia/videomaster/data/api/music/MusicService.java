/*
 * Retrofit interface for music, sound effect and music category requests. Three methods post their
 * parameter map as form fields to the base URL. sendMusicGet instead fetches a fixed JSON path,
 * with paging and client parameters in the query string.
 */
package com.yixia.videomaster.data.api.music;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface MusicService {

    @FormUrlEncoded
    @POST("./")
    Call<MusicResult> sendMusic(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("./")
    Call<SoundResult> sendSound(@FieldMap Map<String, String> params);

    @GET("m/v6_theme.json?")
    Call<MusicResult> sendMusicGet(@Query("page") int page,
                                   @Query("per") int per,
                                   @Query("os") String os,
                                   @Query("version") String version,
                                   @Query("type") int type);

    @FormUrlEncoded
    @POST("./")
    Call<MusicCategoryResult> sendMusicCategory(@FieldMap Map<String, String> params);
}
