/*
 * Non-cancellable spinner dialog with an updatable message. onCreateView sets a transparent,
 * titleless, non-focusable window and starts a rotation on the spinner. onActivityCreated tells
 * listener the dialog is ready, and dismiss closes without state checks and drops the listener.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

public final class LoadingDialogFragment extends BaseDialogFragment {
    public DialogCallback listener;
    private TextView messageView;

    @Override public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        getDialog().setCanceledOnTouchOutside(true);
        // setCancelable(false) makes back and outside taps do nothing, overriding the
        // outside-touch setting above.
        setCancelable(false);
        View v = inflater.inflate(R.layout.dialog_loading, container);
        ImageView loadingView = (ImageView) v.findViewById(R.id.spinner);
        messageView = (TextView) v.findViewById(R.id.message);
        Animation rotateAnimation = AnimationUtils.loadAnimation(v.getContext(), R.anim.demo_anim_rotate);
        loadingView.startAnimation(rotateAnimation);
        return v;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listener must be set before the dialog is shown, or it misses this ready call.
        if (listener != null) {
            listener.onCreated();
        }
    }

    /**
     * Before onCreateView has run, messageView is null and the text is silently dropped.
     */
    public final void setMessage(String message) {
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    /** True while the dialog is on screen. */
    public final boolean isShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    @Override
    public final void dismiss() {
        // Any exception thrown while dismissing is printed and ignored, so callers never see it.
        try {
            dismissAllowingStateLoss();
            // Clearing the listener means a later re-attach does not call onCreated unless a new
            // listener is set.
            if (listener != null) {
                listener = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
