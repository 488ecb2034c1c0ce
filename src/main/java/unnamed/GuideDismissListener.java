package unnamed;

import android.content.DialogInterface;

/**
 * Drops a closed guide's remaining steps and queued work.
 */
public final class GuideDismissListener implements DialogInterface.OnDismissListener {
    private final GuidePopup popup;

    public GuideDismissListener(GuidePopup popup) {
        this.popup = popup;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        popup.steps.clear();
        popup.handler.removeCallbacksAndMessages(null);
    }
}
