/*
 * Turns the result broadcast of a Weibo login into a success or a cancel on the helper's callback,
 * after unregistering itself.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class WeiboLoginReceiver extends BroadcastReceiver {

    final WeiboLoginHelper helper;

    WeiboLoginReceiver(WeiboLoginHelper helper) {
        this.helper = helper;
    }

    public final void onReceive(Context context, Intent intent) {
        if (helper.context != null) {
            helper.context.unregisterReceiver(helper.receiver);
        }

        if (helper.callback != null) {
            String value = intent
                    .getStringExtra("com.yixia.socialize.login.weibo_broadcast_receiver");
            // A missing extra or the exact text onCancel() counts as a cancel. Any other string,
            // even an empty one, is reported as success.
            if (value != null && !value.equals("onCancel()")) {
                helper.callback.onSuccess(value);
            } else {
                helper.callback.onCancel();
            }
        }

    }
}
