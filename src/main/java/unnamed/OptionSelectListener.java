package unnamed;

/**
 * Implemented by the activity hosting OptionPopupWindow. index is 0, 1 or 2 as sent from its
 * onClick.
 */
public interface OptionSelectListener {
    void onOptionSelected(int index);
}
