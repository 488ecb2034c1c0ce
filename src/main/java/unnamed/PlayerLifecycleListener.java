package unnamed;

/**
 * playback lifecycle callbacks: playback started, paused and completed; bindPlayer passes in the
 * player control.
 */
public interface PlayerLifecycleListener {

	void onPlaybackStarted();

	void bindPlayer(MediaPlayerControl control);

	void onPause();

	void onPlaybackCompleted();
}
