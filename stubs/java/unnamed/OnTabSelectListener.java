// Stand-in for the tab layout's tab listener (its package name was lost with the app's).
package unnamed;

/**
 * Told when a tab of a CommonTabLayout is tapped.
 */
public interface OnTabSelectListener {
    void onTabSelect(int position);
}
