package unnamed;

/**
 * Receives the chosen category id and the position that was tapped.
 */
public interface OnTagSelectedListener {
    //点击标签的回调
    void onTagSelected(String categoryId, int position);
}
