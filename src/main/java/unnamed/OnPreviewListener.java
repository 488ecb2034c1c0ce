/*
 * Listener for recording and preview state flags, plus a stop notice.
 */
package unnamed;

public interface OnPreviewListener {

    void onRecordingChanged(boolean recording);

    void onPreviewChanged(boolean preview);

    void onStop();
}
