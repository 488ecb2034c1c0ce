package unnamed;

/**
 * Told which item of the region screen's media strip the user picked.
 */
public interface ItemSelectListener {
    void onItemSelected(int position);
}
