package unnamed;

/**
 * Called by ToggleClickListener; onPlay and onPause alternate with the icon's tag.
 */
public interface OnPlayControlListener {
    void onPlay();
    void onPause();
}
