/*
 * Holds process-wide upload settings in static fields that the uploaders and LogWriter read. init
 * stores the context and channel and reads the package name and version from the package manager,
 * so it must run before getContext, getPackageName or the version getters return anything but null
 * or zero. setCacheDir must run before LogWriter.open, which places its file there. Both directory
 * setters create the directory when missing. The debug flag lives in DebugLog, so enableDebug
 * affects every reader of it.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;

public final class UploadConfig {
    private static String tempDir;
    private static String logDir;
    private static String cacheDir;
    private static String channel;
    private static String suid;
    private static String accessToken;
    private static Context context;
    public static String appName;
    private static String productName = "clipapp";
    private static String versionName;
    private static int versionCode;
    private static String packageName;
    /**
     * 0 until markReady sets it to 1; nothing in this class resets it.
     */
    private static int state = 0;
    private static int uploadNetworkSetting;

    public static String getTempDir() {
        return tempDir;
    }

    public static String getLogDir() {
        return logDir;
    }

    public static void setLogDir(String upload_cache_dir) {
        // Creates the directory tree when missing, then stores the path whatever mkdirs returned.
        File d = new File(upload_cache_dir);
        if (!d.exists()) {
            d.mkdirs();
        }
        logDir = upload_cache_dir;
    }

    public static String getCacheDir() {
        return cacheDir;
    }

    public static void setCacheDir(String cacheDir) {
        // Same as setLogDir: the directory is created if absent and the path is stored either way.
        File d = new File(cacheDir);
        if (!d.exists()) {
            d.mkdirs();
        }
        UploadConfig.cacheDir = cacheDir;
    }

    /**
     * Overwrites any earlier settings, so a second call replaces the stored context and channel.
     */
    public static void init(Context context, String channel) {
        UploadConfig.context = context;
        packageName = context.getPackageName();
        UploadConfig.channel = channel;
        versionName = readVersionName(context);
        versionCode = readVersionCode(context);
    }

    public static String getVersionName() {
        return versionName;
    }

    /**
     * Returned as text; reads -1 when the package lookup failed.
     */
    public static String getVersionCode() {
        return new StringBuilder(String.valueOf(versionCode)).toString();
    }

    private static int readVersionCode(Context context) {
        // Stays -1 when the package is not found.
        int code = -1;
        try {
            code = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return code;
    }

    private static String readVersionName(Context context) {
        String version = "";
        try {
            // The stored versionName can itself be null; the empty string is returned only when
            // the lookup fails.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return version;
        }
    }

    public static boolean isDebug() {
        return DebugLog.enabled;
    }

    public static String getAccessToken() {
        return accessToken;
    }

    /**
     * Sent as the token parameter on each request the uploaders build.
     */
    private static String fallbackAccessToken;

    // Uses the fallback token while no access token is set
    public static String getActiveAccessToken() {
        return StringUtils.isEmpty(accessToken) ? fallbackAccessToken : accessToken;
    }

    public static void setFallbackAccessToken(String fallbackAccessToken2) {
        fallbackAccessToken = fallbackAccessToken2;
    }

    public static String getSuid() {
        return suid;
    }

    public static String getFallbackAccessToken() {
        return fallbackAccessToken;
    }

    public static String getChannel() {
        return channel;
    }

    public static Context getContext() {
        return context;
    }

    public static String getPackageName() {
        return packageName;
    }

    public static void enableDebug() {
        DebugLog.enabled = true;
    }

    public static void markReady() {
        state = 1;
    }

    public static int getState() {
        return state;
    }

    public static String getAppName() {
        return appName;
    }

    /**
     * The product that uploads, sent as the vend field.
     */
    public static String getVendor() {
        return productName;
    }

    /**
     * 1 lets uploads run on any network; 0, the default, waits for Wi-Fi.
     */
    public static int getUploadNetworkSetting() {
        return uploadNetworkSetting;
    }
}
