package unnamed;

/**
 * CameraFragment calls onRecordStart from onFocusReset and onRecordStop from onFocusHide.
 */
public interface LensTouchCallback {
    void onRecordStart();

    void onRecordStop();
}
