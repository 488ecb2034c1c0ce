// Stand-in for the QQ SDK's user info request: answers from the signed-in session itself.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.QQToken;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the profile of the session's user: nickname, gender and avatar URL (figureurl_qq_2).
 * The avatar lies under the backend setting videomaster.server.
 */
public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    /**
     * Reports on the main thread the profile JSON with ret 0, or error 100030 when the session
     * has no valid token.
     */
    public void getUserInfo(final IUiListener listener) {
        final Object result;
        if (token == null || !token.isSessionValid()) {
            result = new UiError(100030, "token invalid", null);
        } else {
            String openId = token.getOpenId();
            String avatar = System.getProperty("videomaster.server", "http://127.0.0.1:8765/")
                    + "sns/avatar/qq/" + openId + ".png";
            JSONObject json = new JSONObject();
            try {
                json.put("ret", 0);
                json.put("msg", "");
                json.put("nickname", "QQ" + openId.substring(0, 6));
                json.put("gender", "男");
                json.put("figureurl_qq_1", avatar);
                json.put("figureurl_qq_2", avatar);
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
    }
}
