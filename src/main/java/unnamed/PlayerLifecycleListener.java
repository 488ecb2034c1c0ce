package unnamed;

/**
 * playback lifecycle callbacks; bindPlayer passes in the player control.
 */
public interface PlayerLifecycleListener {

	void onPrepare();

	void bindPlayer(MediaPlayerControl control);

	void onPause();

	void onRelease();
}
