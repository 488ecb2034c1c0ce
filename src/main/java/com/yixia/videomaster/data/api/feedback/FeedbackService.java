/*
 * Declares the feedback endpoints as Retrofit calls, each returning an Observable of the parsed
 * reply. Every call form-encodes the given map as fields and posts it to the same relative path
 * "./". Because the path and annotations are identical, the map's fields are the only thing that
 * tells one request from another.
 */
package com.yixia.videomaster.data.api.feedback;

import com.yixia.videomaster.data.Result;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import unnamed.Observable;

public interface FeedbackService {

    @FormUrlEncoded
    @POST("./")
    Observable<FeedbackListResult> getFeedbackList(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("./")
    Observable<FeedbackDetailsResult> getFeedbackDetails(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("./")
    Observable<Result> submitOpinion(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("./")
    Observable<SubmitReplyResult> submitReply(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("./")
    Observable<Result> requestReadOpinion(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("./")
    Observable<FeedbackNoticeResult> queryFeedbackNotice(@FieldMap Map<String, String> params);
}
