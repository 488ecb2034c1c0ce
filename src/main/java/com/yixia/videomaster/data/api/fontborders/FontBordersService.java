/*
 * Retrofit interface that posts the param map as form fields to the base URL and returns an
 * Observable of FontBorderResult.
 */
package com.yixia.videomaster.data.api.fontborders;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import unnamed.Observable;

public interface FontBordersService {
    @FormUrlEncoded
    @POST("./")
    Observable<FontBorderResult> getFontBorders(@FieldMap Map<String,String> param);
}
