package unnamed;

/**
 * Told when a keyboard panel shows or hides: its visibility and the keyboard's height.
 */
public interface KeyboardVisibilityListener {
	void onVisibilityChanged(int visibility, float keyboardHeight);
}
