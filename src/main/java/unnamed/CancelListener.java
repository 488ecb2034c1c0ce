package unnamed;

/**
 * Told when a running clip operation is cancelled or taken over.
 */
public interface CancelListener {

    void onCancel();
}
