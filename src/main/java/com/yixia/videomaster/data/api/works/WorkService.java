/*
 * Form-encoded POSTs to the service base URL for listing, deleting, adding, view-counting and
 * checking user videos. Each method returns an Observable and gets its parameters as a field map;
 * the request's method field selects the server action.
 */
package com.yixia.videomaster.data.api.works;

import com.yixia.videomaster.data.Result;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import unnamed.Observable;

public interface WorkService {

    @FormUrlEncoded
    @POST("./")
    Observable<WorkListResult> getVideoList(@FieldMap Map<String, String> dataParams);

    @FormUrlEncoded
    @POST("./")
    Observable<Result> deleteVideo(@FieldMap Map<String, String> dataParams);

    @FormUrlEncoded
    @POST("./")
    Observable<AddVideoResult> addVideo(@FieldMap Map<String, String> dataParams);

    /**
     * 视频查看数统计
     */
    @FormUrlEncoded
    @POST("./")
    Observable<Result> watchVideo(@FieldMap Map<String, String> dataParams);

    /**
     *  检查视频文件是否存在
     */
    @FormUrlEncoded
    @POST("./")
    Observable<CheckVideoResult> checkVideo(@FieldMap Map<String, String> dataParams);
}
