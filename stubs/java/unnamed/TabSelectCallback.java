// Stand-in for the sliding tab layout's tab listener (its package name was lost with the app's).
package unnamed;

/**
 * Told when a tab of a SlidingTabLayout is tapped.
 */
public interface TabSelectCallback {
    void onTabSelected(int position);
}
