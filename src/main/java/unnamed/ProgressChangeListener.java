package unnamed;

/**
 * Reports primary and secondary progress, and whether the user caused the change.
 */
public interface ProgressChangeListener {

	void onProgressChanged(int progress, int secondaryProgress, boolean fromUser);
}
