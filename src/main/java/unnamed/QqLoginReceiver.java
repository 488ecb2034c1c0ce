/*
 * Turns the result broadcast of a QQ login into a call on the helper's callback. It unregisters
 * itself first. For type 4098 it rebuilds a Tencent session from the token, expiry and open id in
 * the Intent, then fetches the user profile and wraps it with the verify data. Any other type
 * carries a plain string result or a cancel.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.Tencent;

final class QqLoginReceiver extends BroadcastReceiver {
    final QqLoginHelper helper;

    QqLoginReceiver(QqLoginHelper helper) {
        this.helper = helper;
    }

    public final void onReceive(Context context, Intent intent) {
        if (helper.context != null) {
            // Unregistering first stops later broadcasts from reaching this receiver, so the
            // callback fires for one broadcast only.
            helper.context.unregisterReceiver(helper.receiver);
        }

        if (helper.callback != null) {
            // A missing type defaults to 4096, which takes the string-result branch below.
            int type = intent.getIntExtra("key_of_type", 4096);
            String s = null;
            if (type == 4098) {
                final QqLoginHelper helper1 = helper;
                String accessToken = intent.getStringExtra("key_of_access_token");
                String expires = intent.getStringExtra("key_of_expires_in");
                String openid = intent.getStringExtra("key_of_open_id");
                final String verifyData = intent.getStringExtra("key_of_verify_data");
                Tencent mTencent = Tencent.createInstance(AppConfig.getQqAppId(), helper1.context);
                mTencent.setAccessToken(accessToken, expires);
                mTencent.setOpenId(openid);

                UserInfo info = new UserInfo(helper1.context, mTencent.getQQToken());
                QqUiListener listener = new QqUiListener();
                listener.callback = new AuthCallback<Object>() {
                    @Override
                    public final void onSuccess(Object response) {
                        // Both parts are spliced in as raw text, so profile {a} and verify data
                        // {b} give {"user_data":{a},"verify_data":{b}}. A missing verify extra
                        // becomes the literal null.
                        String result = "{\"user_data\":" + response.toString() + ",\"verify_data\":" + verifyData + "}";
                        helper.callback.onSuccess(result);
                    }

                    @Override
                    public final void onError(String errorInfo) {
                        helper.callback.onError(errorInfo);
                    }

                    @Override
                    public final void onCancel() {
                        helper.callback.onCancel();
                    }
                };
                info.getUserInfo(listener);
            } else {
                s = intent.getStringExtra("com.yixia.socialize.login.qq_broadcast_receiver");
                // A missing extra or the exact text onCancel() is reported as a cancel. Any other
                // string, even an empty one, is passed on as success.
                if (s != null && !s.equals("onCancel()")) {
                    helper.callback.onSuccess(s);
                } else {
                    helper.callback.onCancel();
                }
            }
        }
    }
}
