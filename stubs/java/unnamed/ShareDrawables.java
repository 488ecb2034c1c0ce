// Stand-in for the share SDK's drawables (its package name was lost with the app's).
package unnamed;

/**
 * The share SDK's images.
 */
public final class ShareDrawables {
    /** Thumbnail used when a share brings none. */
    public static final int default_share_image = R.drawable.default_share_image;

    private ShareDrawables() {
    }
}
