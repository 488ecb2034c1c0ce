package unnamed;

/**
 * Called once a dialog's view exists, so the host can fill it and start its work.
 */
public interface DialogCallback {
    void onCreated();
}
