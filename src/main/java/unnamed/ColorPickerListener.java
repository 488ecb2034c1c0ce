/*
 * Receives ColorAdapter's picks and whether the selected swatch is visible after scrolling.
 */
package unnamed;

public interface ColorPickerListener {
    void onSelectionHidden();

    void onColorPicked(int offset, String color);

    void onSelectionVisible();
}
