package unnamed;

public interface ControlView extends PlayerLifecycleListener {

	/**
	 * the refresh handlers call this only while the player reports it is playing.
	 */
	void refreshProgress();

	void setProgress(int progress);

	void setEnabled(boolean enabled);

	void showControls();

}
