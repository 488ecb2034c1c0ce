package unnamed;

/**
 * Told by NetworkPlayerControllerPanel whether the cover image should show: false once the stream
 * plays, true when it fails.
 */
public interface CoverVisibilityListener {

    void onCoverVisibilityChanged(boolean showCover);

}
