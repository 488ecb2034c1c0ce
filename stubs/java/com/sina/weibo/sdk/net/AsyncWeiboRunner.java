// Stand-in for the old Weibo SDK's API runner: answers the user info request from its own sessions.
package com.sina.weibo.sdk.net;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs a Weibo API request and reports on the main thread. Only users/show is served: it answers
 * with the profile of the signed-in account (id, name, gender, avatar URLs under the backend
 * setting videomaster.server), and with the platform's errors for a bad token or another user.
 */
public class AsyncWeiboRunner {
    public AsyncWeiboRunner(Context context) {
    }

    public void requestAsync(String url, WeiboParameters params, String httpMethod, final RequestListener listener) {
        String reply = null;
        WeiboException error = null;
        Bundle session = SsoHandler.findSession(params.get("access_token"));
        if (url == null || !url.endsWith("users/show.json") || !"GET".equalsIgnoreCase(httpMethod)) {
            error = new WeiboException("{\"error\":\"Request Api not found!\",\"error_code\":10014}");
        } else if (session == null) {
            error = new WeiboException("{\"error\":\"invalid_access_token\",\"error_code\":21332}");
        } else if (params.get("uid") != null && !params.get("uid").equals(session.getString("uid"))) {
            error = new WeiboException("{\"error\":\"User does not exists!\",\"error_code\":20003}");
        } else {
            String uid = session.getString("uid");
            String avatar = System.getProperty("videomaster.server", "http://127.0.0.1:8765/")
                    + "sns/avatar/weibo/" + uid + ".png";
            try {
                JSONObject user = new JSONObject();
                user.put("id", Long.parseLong(uid));
                user.put("idstr", uid);
                user.put("screen_name", "Weibo" + uid.substring(uid.length() - 4));
                user.put("name", "Weibo" + uid.substring(uid.length() - 4));
                user.put("gender", "m");
                user.put("profile_image_url", avatar);
                user.put("avatar_large", avatar);
                reply = user.toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        final String response = reply;
        final WeiboException exception = error;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (exception != null) {
                    listener.onWeiboException(exception);
                } else {
                    listener.onComplete(response);
                }
            }
        });
    }
}
