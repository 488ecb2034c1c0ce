// Stand-in for the share SDK's client (its package name was lost with the app's): hands a share to the platform's app, or reports that app missing.
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.bilibili.socialize.share.core.BiliShareConfiguration;
import com.bilibili.socialize.share.core.shareparam.BaseShareParam;

/**
 * Hands a share to the platform's app: its title and link go in a send intent to the app's
 * package. Without that app the share ends in an error that says so; a share before init or
 * without content ends in its own error. The listener is called on the main thread.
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
                Intent intent = new Intent(Intent.ACTION_SEND).setPackage(packageOf(platform)).setType("text/plain")
                        .putExtra(Intent.EXTRA_SUBJECT, param.getTitle())
                        .putExtra(Intent.EXTRA_TEXT, param.getTargetUrl());
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(intent);
                    code = 0;
                } else {
                    code = ERROR_APP_NOT_INSTALLED;
                }
            }
        }
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (code == 0) {
                    listener.onSuccess(platform);
                } else {
                    listener.onError(platform, code);
                }
            }
        });
    }

    /** The package of the platform's app. */
    private static String packageOf(SharePlatform platform) {
        switch (platform) {
            case QQ:
            case QZONE:
                return "com.tencent.mobileqq";
            case SINA:
                return "com.sina.weibo";
            default:
                return "com.tencent.mm";
        }
    }
}
