package unnamed;

/**
 * Callback for selection by int index and for show and hide.
 */
public interface StateListener {
	void onSelect(int i);

	void onShow();

	void onHide();
}
