package unnamed;

/**
 * Single no-argument callback: the user has scrolled the mark adjust strip by touch.
 */
public interface OnUserScrollListener {
    void onUserScrolled();
}
