package unnamed;

public interface ControlView extends PlayerLifecycleListener {

	/**
	 * hides the play button and seek bar; the handlers call this as the delayed auto-hide, only
	 * while the player reports it is playing.
	 */
	void hideControls();

	/**
	 * shows the controls and schedules their hiding after timeoutMs milliseconds (0 schedules none).
	 */
	void showControlsFor(int timeoutMs);

	void setEnabled(boolean enabled);

	void showControls();

}
