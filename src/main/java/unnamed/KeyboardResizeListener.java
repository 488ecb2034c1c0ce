package unnamed;

/**
 * Told by SoftKeyboardSizeWatchLayout when the soft keyboard pops up (with its height), when it
 * closes, and when no keyboard is there at the first layout.
 */
public interface KeyboardResizeListener {
	void onSoftKeyboardPop(int keyboardHeight);

	void onSoftKeyboardClose();

	void onSoftKeyboardAbsent();
}
