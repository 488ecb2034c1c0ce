package unnamed;

/**
 * Clicks on the delete and save items of a PopupMenuView.
 */
public interface OnMenuClickListener {
    void onDeleteClick();

    void onSaveClick();
}
