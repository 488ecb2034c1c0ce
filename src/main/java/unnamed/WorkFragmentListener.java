package unnamed;

/**
 * Told when a page of the work detail pager is selected.
 */
public interface WorkFragmentListener {
    void onSelected();
}
