// Stand-in for the QQ SDK entry point: signs in without the QQ app and keeps the session.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * One QQ session per app id. login hands back an open id and a token as the platform does, with
 * the same account for the same app on every sign-in.
 */
public class Tencent {
    /** Lifetime of a token in seconds: 90 days. */
    static final String EXPIRES_IN = "7776000";

    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public QQToken getQQToken() {
        return token;
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    /**
     * Signs in and reports on the main thread a JSON object with ret 0, openid, access_token and
     * expires_in. A missing app id is reported as an error.
     */
    public int login(Activity activity, String scope, final IUiListener listener) {
        final Object result;
        if (token.getAppId() == null || token.getAppId().isEmpty()) {
            result = new UiError(-6, "appid is empty", null);
        } else {
            String openId = UUID.nameUUIDFromBytes(("qq:" + token.getAppId()).getBytes())
                    .toString().replace("-", "").toUpperCase();
            String accessToken = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            token.setOpenId(openId);
            token.setAccessToken(accessToken, EXPIRES_IN);
            JSONObject json = new JSONObject();
            try {
                json.put("ret", 0);
                json.put("openid", openId);
                json.put("access_token", accessToken);
                json.put("expires_in", EXPIRES_IN);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            result = json;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result instanceof UiError) {
                    listener.onError((UiError) result);
                } else {
                    listener.onComplete(result);
                }
            }
        });
        return 0;
    }
}
