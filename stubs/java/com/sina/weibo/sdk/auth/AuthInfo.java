// Stand-in for the old Weibo SDK's app registration: app key, redirect URL and scope.
package com.sina.weibo.sdk.auth;

import android.content.Context;

/**
 * What a Weibo sign-in asks for on behalf of one app.
 */
public class AuthInfo {
    private final String appKey;
    private final String redirectUrl;
    private final String scope;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getScope() {
        return scope;
    }
}
