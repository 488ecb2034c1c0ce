// Stand-in for the share SDK's client (its package name was lost with the app's): reports as the SDK does without the platform apps.
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bilibili.socialize.share.core.BiliShareConfiguration;
import com.bilibili.socialize.share.core.shareparam.BaseShareParam;

/**
 * Hands a share to the platform's app. None of the platform apps is installed here, so a share
 * ends in an error that says so; a share before init or without content ends in its own error.
 * The listener is called on the main thread.
 */
public final class ShareClient {
    public static final int ERROR_NOT_INITIALIZED = 1;
    public static final int ERROR_INVALID_PARAM = 2;
    public static final int ERROR_APP_NOT_INSTALLED = 3;

    private static BiliShareConfiguration configuration;

    private ShareClient() {
    }

    public static synchronized void init(BiliShareConfiguration config) {
        configuration = config;
    }

    public static void share(Activity activity, final SharePlatform platform, BaseShareParam param,
            final ShareListener listener) {
        final int code;
        synchronized (ShareClient.class) {
            if (configuration == null) {
                code = ERROR_NOT_INITIALIZED;
            } else if (activity == null || platform == null || param == null) {
                code = ERROR_INVALID_PARAM;
            } else {
                code = ERROR_APP_NOT_INSTALLED;
            }
        }
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(platform, code);
            }
        });
    }
}
