/*
 * Callback given the new integer index when a caller reports an index change.
 */
package unnamed;

public interface IndexListener {
    void onIndexChanged(int newIndex);
}
