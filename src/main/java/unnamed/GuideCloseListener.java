package unnamed;

import android.view.View;

/**
 * A guide's "got it" button: moves on to the next step, closing the guide after the last.
 */
public final class GuideCloseListener implements View.OnClickListener {
    private final GuidePopup popup;

    public GuideCloseListener(GuidePopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.showNextStep();
    }
}
