/*
 * Declares two Retrofit GET calls for an OAuth login: exchanging an authorization code plus app id
 * and secret for an access token, then fetching user info with that token and openid.
 */
package com.yixia.socialize.login.platform.wechat.openapi;

import retrofit2.http.GET;
import retrofit2.http.Query;

import unnamed.Observable;

/**
 * Retrofit builds the implementation, and each annotated parameter becomes a query-string
 * parameter of the same name.
 */
public interface WXApiService {

    /**
     * 获取授权access_token
     */
    @GET("/sns/oauth2/access_token")
    Observable<String> getWXAccessToken(
            @Query("appid") String appid,
            @Query("secret") String secret,
            @Query("code") String code,
            @Query("grant_type") String grant_type
    );

    /**
     * 获取用户信息
     */
    @GET("/sns/userinfo")
    Observable<String> getUserInfo(
            @Query("access_token") String access_token,
            @Query("openid") String openid
    );
}
