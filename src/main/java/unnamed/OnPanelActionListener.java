package unnamed;

/**
 * Three no-argument callbacks: show, hide and reset of a panel.
 */
public interface OnPanelActionListener {
    void onShow();
    void onHide();
    void onReset();
}
