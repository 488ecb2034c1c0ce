/*
 * Sets up the share SDK for one activity and forwards share results to a ShareCallback. The
 * constructor configures the platforms, builds a share configuration with the Weibo settings and
 * an image cache path, and initializes the client. share then reads the parameters from the
 * callback at call time and passes them to the client together with the listener.
 */
package unnamed;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.bilibili.socialize.share.core.BiliShareConfiguration;
import com.bilibili.socialize.share.core.shareparam.BaseShareParam;

import java.io.File;
import java.util.Map;

public final class ShareHelper {

  static final String TAG = ShareHelper.class.getSimpleName();

  public static ShareHelper create(FragmentActivity activity, ShareCallback logic) {
    return new ShareHelper(activity, logic);
  }

  ShareCallback config;

  private FragmentActivity activity;

  /**
   * Both callbacks do nothing when config is null.
   */
  protected ShareListener listener = new SimpleShareListener() {
    @Override protected void onError(int what) {
      if (config != null) {
        String TAG = ShareHelper.TAG;
        config.onShareFailure();
      }
    }

    @Override public void onSuccess(SharePlatform share_media) {
      if (config != null) {
        String TAG = ShareHelper.TAG;
        config.onShareSuccess();
      }
    }
  };

  private ShareHelper(FragmentActivity activity, ShareCallback config) {
    File cacheDir = null;
    this.activity = activity;
    this.config = config;
    // The fields are assigned before this check, but a null activity still ends construction with
    // a NullPointerException.
    if (activity == null) throw new NullPointerException();
    ShareSdkConfig.configureShareSdk();
    Map<String, Object> weiboProps = ShareManager.getPlatformConfig(SharePlatform.SINA);
    ShareConfigBuilder builder = new ShareConfigBuilder(activity);
    builder.imageDownloader = new ShareImageDownloader();
    // String.valueOf turns a missing map entry into the text "null" instead of failing.
    String redirectUrl = String.valueOf(weiboProps.get("appRedirectUrl"));
    String scope = String.valueOf(weiboProps.get("appScope"));
    builder.sinaRedirectUrl = redirectUrl;
    builder.sinaScope = scope;
    if (!TextUtils.isEmpty(builder.imageCachePath)) {
      File dir = new File(builder.imageCachePath);
      // isDirectory is true only for a directory that exists, so any missing or non-directory path
      // falls back to the default below.
      if (dir.isDirectory() && (dir.exists() || dir.mkdirs())) {
        cacheDir = dir;
      }
    }
    // fall back to the default cache path when the configured one is unusable
    if (cacheDir == null) {
      builder.imageCachePath = ShareConfigBuilder.defaultImageCachePath(builder.context);
    }
    if (builder.imageDownloader == null) {
      builder.imageDownloader = new ShareImageDownloader();
    }
    // A value of -1 marks an unset default image.
    if (builder.defaultShareImage == -1) {
      builder.defaultShareImage = ShareDrawables.default_share_image;
    }
    ShareClient.init(new BiliShareConfiguration(builder, (byte) 0));
  }

  public void share(ShareRequest request) {
    // Parameters are fetched on every call, so the callback can change them between shares.
    BaseShareParam param = config.getShareParam();
    ShareClient.share(activity, request.platform, param, listener);
  }
}
