// Stand-in for the tab layout's tab type (its package name was lost with the app's).
package unnamed;

/**
 * One tab of a CommonTabLayout.
 */
public interface TabItem {
    String getTitle();
}
