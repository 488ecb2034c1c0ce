package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * A guide over a screen: a full-screen dialog whose guide view shows the steps one after another,
 * each placing its guide content beside the control it explains.
 */
public final class GuidePopup {
    public final Context context;
    /** The steps still to show, in order. */
    public final List<GuideLayoutListener> steps = new ArrayList<>();
    /** Whether Back closes the guide. */
    public boolean cancelable = true;
    public final Handler handler = new Handler();
    public GuideArrowView guideView;
    public Dialog dialog;

    public GuidePopup(Context context) {
        this.context = context;
    }

    /** Shows the next step once the guide view is laid out, or closes the guide after the last. */
    public void showNextStep() {
        if (steps.isEmpty()) {
            dismiss();
            return;
        }
        dialog.setCancelable(cancelable);
        final GuideLayoutListener step = steps.remove(0);
        handler.post(new Runnable() {
            @Override
            public void run() {
                guideView.removeAllViews();
                guideView.getViewTreeObserver().addOnGlobalLayoutListener(step);
                guideView.requestLayout();
            }
        });
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
