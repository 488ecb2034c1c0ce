/*
 * Listener with two no-argument callbacks, one for a capture starting and one for it ending.
 */
package unnamed;

public interface OnCaptureListener {

    void onCaptureStart();

    void onCaptureEnd();
}
