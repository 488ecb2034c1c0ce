/*
 * Retrofit interface that posts with no body to the base path and returns the raw response.
 */
package com.yixia.videomaster.data.api.detect;

import retrofit2.Response;
import retrofit2.http.POST;

import unnamed.Observable;

/**
 * 网页html源代码
 */

public interface HtmlSourceCodeService {
    @POST("./")
    Observable<Response> getHtmlSourceCode();
}
