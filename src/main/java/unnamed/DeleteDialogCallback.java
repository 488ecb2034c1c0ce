package unnamed;

/**
 * Told when the delete button of a work's share sheet is tapped, with the work's list position.
 */
public interface DeleteDialogCallback {
    void onDelete(int position);
}
