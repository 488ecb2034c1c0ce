// Stand-in for the refresh layout's animation end callback (its package name was lost with the app's).
package unnamed;

/**
 * Told by a refresh header when its closing animation has ended.
 */
public interface AnimEndListener {
    void onAnimEnd();
}
