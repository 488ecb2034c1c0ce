/*
 * Prepares a Weibo login by building an Intent for the Weibo AssistActivity with the app id,
 * secret and redirect URL, and creating the receiver that reports the result to callback. The
 * receiver unregisters itself through context, so it must be registered on that same context.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.yixia.socialize.login.platform.weibo.AssistActivity;

public final class WeiboLoginHelper {
    public Context             context;
    public Intent              intent;
    public WeiboLoginReceiver  receiver;
    public AuthCallback<String> callback;

    public WeiboLoginHelper(final Context context) {
        this.context = context;
        intent = new Intent(this.context, AssistActivity.class);
        intent.putExtra("app_id", AppConfig.getWeiboAppId());
        intent.putExtra("app_secret", AppConfig.getWeiboAppSecret());
        intent.putExtra("app_redirect_url", AppConfig.getWeiboRedirectUrl());
        receiver = new WeiboLoginReceiver(this);
    }
}
