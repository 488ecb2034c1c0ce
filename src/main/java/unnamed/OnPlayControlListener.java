package unnamed;

/**
 * Called by ToggleClickListener; onPlay and onPausePlayback alternate with the icon's tag.
 */
public interface OnPlayControlListener {
    void onPlay();
    void onPausePlayback();
}
