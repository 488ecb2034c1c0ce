// Stand-in for the old Weibo SDK's sign-in: signs in without the Weibo app and keeps the sessions.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Signs the user in for one app. The same app key always gets the same account; each sign-in
 * issues a new token, which the user info request accepts.
 */
public class SsoHandler {
    /** Lifetime of a token in seconds: 30 days. */
    static final long EXPIRES_IN = 2592000L;
    /** The accounts of the issued tokens, by token. */
    private static final Map<String, Bundle> sessions = new HashMap<>();

    private final AuthInfo authInfo;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.authInfo = authInfo;
    }

    /**
     * Reports on the main thread a bundle with uid, access_token, refresh_token, expires_in and
     * phone_num, or an error when the app key is empty.
     */
    public void authorize(final WeiboAuthListener listener) {
        final Bundle values = new Bundle();
        final WeiboException error;
        if (authInfo == null || TextUtils.isEmpty(authInfo.getAppKey())) {
            error = new WeiboException("{\"error\":\"invalid_client\",\"error_code\":21324}");
        } else {
            error = null;
            long uid = UUID.nameUUIDFromBytes(("weibo:" + authInfo.getAppKey()).getBytes())
                    .getMostSignificantBits() & 0xFFFFFFFFFL;
            String token = "2.00" + UUID.randomUUID().toString().replace("-", "");
            values.putString("uid", String.valueOf(uid));
            values.putString("access_token", token);
            values.putString("refresh_token", "2.00" + UUID.randomUUID().toString().replace("-", ""));
            values.putString("expires_in", String.valueOf(EXPIRES_IN));
            values.putString("phone_num", "");
            synchronized (sessions) {
                sessions.put(token, values);
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onWeiboException(error);
                } else {
                    listener.onComplete(values);
                }
            }
        });
    }

    /**
     * Results of a Weibo client come back here; without the client there is none to handle.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }

    /**
     * The sign-in bundle that issued this token, or null for a token never issued here.
     */
    public static Bundle findSession(String token) {
        synchronized (sessions) {
            return token == null ? null : sessions.get(token);
        }
    }
}
