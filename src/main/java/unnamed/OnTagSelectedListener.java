package unnamed;

/**
 * Receives the chosen item's title and its position.
 */
public interface OnTagSelectedListener {
    //点击标签的回调
    void onTagSelected(String title, int position);
}
