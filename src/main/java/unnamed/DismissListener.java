package unnamed;

/**
 * Told when an {@link AnchorPopupView} has been dismissed.
 */
public interface DismissListener {
    void onDismiss();
}
