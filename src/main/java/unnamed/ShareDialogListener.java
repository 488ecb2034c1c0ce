package unnamed;

/**
 * ShareFragment asks its host through this to sign the user in before uploading.
 */
public interface ShareDialogListener {
    void onLoginRequired();
}
