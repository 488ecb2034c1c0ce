/*
 * Static holder for each social platform's app id and secret, plus one platform's redirect URL.
 * The init methods store the values. The getters return them as last stored, or null if the
 * matching init has not been called.
 */
package unnamed;

/**
 * The keys of the social platforms that log-in uses, as ShareSdkConfig registers them.
 */
public final class AppConfig {

    /**
     * These fields stay null until the matching init call, and nothing here checks the values.
     */
    private static String qqAppId;
    private static String qqAppSecret;
    private static String weChatAppId;
    private static String weChatAppSecret;
    private static String weiboRedirectUrl;
    private static String weiboAppId;
    private static String weiboAppSecret;

    private AppConfig() {
    }

    public static void initQq(String appId, String appSecret) {
        qqAppId = appId;
        qqAppSecret = appSecret;
    }

    public static void initWeixin(String appId, String appSecret) {
        weChatAppId = appId;
        weChatAppSecret = appSecret;
    }

    /**
     * Note the parameter order: the redirect URL comes first, then the app id and secret.
     */
    public static void initWeibo(String redirectUrl, String appId, String appSecret) {
        weiboRedirectUrl = redirectUrl;
        weiboAppId = appId;
        weiboAppSecret = appSecret;
    }

    public static String getQqAppId() {
        return qqAppId;
    }

    public static String getQqAppSecret() {
        return qqAppSecret;
    }

    public static String getWeChatAppId() {
        return weChatAppId;
    }

    public static String getWeChatAppSecret() {
        return weChatAppSecret;
    }

    public static String getWeiboAppId() {
        return weiboAppId;
    }

    public static String getWeiboAppSecret() {
        return weiboAppSecret;
    }

    public static String getWeiboRedirectUrl() {
        return weiboRedirectUrl;
    }
}
