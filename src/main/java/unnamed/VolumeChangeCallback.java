/*
 * Volume page listener that holds the pager adapter and declares no handlers of its own.
 */
package unnamed;

final class VolumeChangeCallback implements OnVolumeChangeListener {
    final VideoEditPagerAdapter outer;

    VolumeChangeCallback(VideoEditPagerAdapter adapter) {
        this.outer = adapter;
    }
}
