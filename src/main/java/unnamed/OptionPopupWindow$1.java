package unnamed;

import android.widget.PopupWindow;

/**
 * Holds the popup but does no work when it is dismissed.
 */
public final class OptionPopupWindow$1 implements PopupWindow.OnDismissListener {
    final OptionPopupWindow popupWindow;

    public OptionPopupWindow$1(OptionPopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    @Override
    public final void onDismiss() {
    }
}
