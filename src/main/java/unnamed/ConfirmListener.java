package unnamed;

/**
 * Told when the confirm text of a ConfirmDialog is tapped.
 */
public interface ConfirmListener {

    void onConfirm();
}
