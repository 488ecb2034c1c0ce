// Stand-in for the share SDK's configuration builder (its package name was lost with the app's).
package unnamed;

import android.content.Context;

import java.io.File;

/**
 * The settings a BiliShareConfiguration is built from.
 */
public final class ShareConfigBuilder {
    public Context context;
    public String imageCachePath;
    /** -1 until a default share image is set. */
    public int defaultShareImage = -1;
    public String sinaRedirectUrl;
    public String sinaScope;
    public ShareImageDownloader imageDownloader;

    public ShareConfigBuilder(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The shared images' cache folder under the app's cache. */
    public static String defaultImageCachePath(Context context) {
        return new File(context.getCacheDir(), "share_image").getAbsolutePath();
    }
}
