// Stand-in for the refresh layout's listener under its second name (its package name was lost with the app's).
package unnamed;

/**
 * The same listener as RefreshListener.
 */
public abstract class SimpleRefreshListener extends RefreshListener {
}
