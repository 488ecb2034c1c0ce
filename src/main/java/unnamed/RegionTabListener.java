/*
 * Receives the position RegionPickerFragment reports on a page change: -1 for the template page,
 * otherwise the drag page's position.
 */
package unnamed;

public interface RegionTabListener {
    void onTabSelected(int position);
}
