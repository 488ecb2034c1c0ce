// Stand-in for the share SDK's listener base (its package name was lost with the app's).
package unnamed;

/**
 * A ShareListener that hands an error on by its code alone; both outcomes do nothing unless
 * overridden.
 */
public abstract class SimpleShareListener implements ShareListener {
    @Override
    public void onSuccess(SharePlatform platform) {
    }

    @Override
    public final void onError(SharePlatform platform, int code) {
        onError(code);
    }

    /** code is one of the ShareClient.ERROR_ values. */
    protected void onError(int code) {
    }
}
