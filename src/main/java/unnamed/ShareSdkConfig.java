/*
 * Registers app credentials for QQ, QZONE, WEIXIN, WEIXIN_MONMENT and SINA with ShareManager and
 * AppConfig, but only while ShareManager reports that it is not initialized.
 */
package unnamed;

public final class ShareSdkConfig {

  public static void configureShareSdk() {
    if (!ShareManager.isInitialized()) {
      // After the platform, the arguments alternate key and value; ShareHelper later reads the
      // SINA appRedirectUrl and appScope back by these keys.
      ShareManager.configure(SharePlatform.QQ, "appId", "YOUR_QQ_APP_ID", "appKey", "YOUR_QQ_APP_KEY");
      ShareManager.configure(SharePlatform.QZONE, "appId", "YOUR_QQ_APP_ID", "appKey", "YOUR_QQ_APP_KEY");
      ShareManager.configure(SharePlatform.WEIXIN, "appId", "YOUR_WEIXIN_APP_ID", "appSecret",
          "YOUR_WEIXIN_APP_SECRET");
      ShareManager.configure(SharePlatform.WEIXIN_MONMENT, "appId", "YOUR_WEIXIN_APP_ID", "appSecret",
          "YOUR_WEIXIN_APP_SECRET");
      ShareManager.configure(SharePlatform.SINA, "appKey", "YOUR_SINA_APP_KEY", "appSecret", "YOUR_SINA_APP_SECRET",
          "appRedirectUrl", "https://api.weibo.com/oauth2/default.html", "appScope",
          "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
      // AppConfig receives the same values as the ShareManager entries above.
      AppConfig.initQq("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
      AppConfig.initWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
      AppConfig.initWeibo("https://api.weibo.com/oauth2/default.html", "YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET");
    }
  }
}
