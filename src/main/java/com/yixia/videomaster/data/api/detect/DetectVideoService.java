/*
 * Retrofit interface that posts the parameters as a URL-encoded form to the base path and parses
 * the reply as VideoResult.
 */
package com.yixia.videomaster.data.api.detect;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import unnamed.Observable;

/**
 * 网页视频检测服务
 */

public interface DetectVideoService {
    @FormUrlEncoded
    @POST("./")
    Observable<VideoResult> getVideoInfo(@FieldMap Map<String, String> parameter);
}
