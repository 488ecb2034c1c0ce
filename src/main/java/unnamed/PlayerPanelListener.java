package unnamed;

/**
 * Player panel callbacks: the seek bar being dragged and released, the play position changing,
 * and playback pausing. All except the pause carry the position.
 */
public interface PlayerPanelListener {

    void onPlayPaused();

    void onSeekBarDragged(float position);

    void onSeekBarReleased(float position);

    void onPlayPositionChanged(float position);

}
