// Stand-in for the share SDK's result listener (its package name was lost with the app's).
package unnamed;

/**
 * Receives the outcome of a share.
 */
public interface ShareListener {
    void onSuccess(SharePlatform platform);

    void onError(SharePlatform platform, int code);
}
