package unnamed;

/**
 * Told which entry of a filter or transition list was tapped.
 */
public interface FilterEventListener {

    void onFilterSelected(int position);
}
