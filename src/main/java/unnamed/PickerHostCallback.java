package unnamed;

/**
 * The host of the media grid, told when the selected-media strip opens and closes.
 */
public interface PickerHostCallback {
    void onPickerOpened();

    void onPickerClosed();
}
