/*
 * Requests an upload token with one form-encoded POST, returning the token response as an
 * Observable.
 */
package com.yixia.videomaster.data.api.upload;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import unnamed.Observable;

public interface QiniuService {

    @FormUrlEncoded
    @POST("./")
    Observable<TokenResult> getToken(@FieldMap Map<String, String> dataParams);

}
