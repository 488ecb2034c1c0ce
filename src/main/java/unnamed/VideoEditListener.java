package unnamed;

/**
 * Drag and swipe edits of the clip list, as ItemTouchHelper reports them.
 */
public interface VideoEditListener {

    boolean moveItem(int fromPosition, int toPosition);

    void deleteItem(int position);
}
