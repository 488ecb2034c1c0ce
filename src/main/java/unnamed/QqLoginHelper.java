/*
 * Prepares a QQ login by building an Intent for the QQ AssistActivity with the app id and secret,
 * and creating the receiver that reports the result to callback. The receiver unregisters itself
 * through context, so it must be registered on that same context. release clears context and
 * callback, so a later broadcast reports nothing.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.yixia.socialize.login.platform.qq.AssistActivity;

public final class QqLoginHelper {
    public Context     context;
    public QqLoginReceiver receiver;
    public AuthCallback<String> callback;
    public Intent      intent;

    public QqLoginHelper(Context context) {
        this.context = context;
        intent = new Intent(this.context, AssistActivity.class);
        intent.putExtra("app_id", AppConfig.getQqAppId());
        intent.putExtra("app_secret", AppConfig.getQqAppSecret());
        receiver = new QqLoginReceiver(this);
    }

    public final void release() {
        context = null;
        callback = null;
    }
}
