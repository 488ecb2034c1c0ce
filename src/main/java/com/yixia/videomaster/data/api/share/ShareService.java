/*
 * One form-encoded POST to the service base URL, returning the share result as an Observable.
 */
package com.yixia.videomaster.data.api.share;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import unnamed.Observable;

public interface ShareService {

    @FormUrlEncoded
    @POST("./")
    Observable<ShareResult> getShareResult(@FieldMap Map<String, String> dataParams);

}
