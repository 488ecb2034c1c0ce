/*
 * Base for dialog fragments that pop in with an animation and keep the host's system UI flags.
 * setupDialog marks the window non-focusable. show(manager, tag) then forces the fragment
 * transaction through, mirrors the activity's decor visibility onto the dialog and only then lets
 * the window take focus. onStart animates the decor view, and dismiss goes through the
 * state-loss-tolerant path.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;

public abstract class BaseDialogFragment extends DialogFragment {
    @Override
    public final void setupDialog(Dialog dialog, int style) {
        // Being final, this cannot be overridden in a way that drops the flag that show() later
        // clears.
        super.setupDialog(dialog, style);
        Window window = dialog.getWindow();
        // The window starts non-focusable. show(manager, tag) clears that flag after copying the
        // host's system UI visibility.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            // The fade style is written straight into the window attributes; a dialog without a
            // window is returned unchanged.
            dialog.getWindow().getAttributes().windowAnimations = R.style.FadeDialogAnimation;
        }
        return dialog;
    }

    @Override
    public final void show(final FragmentManager manager, final String tag) {
        super.show(manager, tag);
        // Until pending transactions run, the dialog is not created and getDialog() could still be
        // null on the next line.
        manager.executePendingTransactions();

        // copy the host's system UI visibility, then let the dialog take focus
        getDialog().getWindow()
                .getDecorView()
                .setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility());
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    @Override public void onStart() {
        super.onStart();
        if (getDialog() != null
                && getDialog().getWindow() != null
                && getDialog().getWindow().getDecorView() != null) {
            // Each property passes through three keyframes over 250 ms. Alpha rises from 0 to 1
            // and holds, while scale grows from 0.7, overshoots to 1.1 and settles at 1.
            Animations.animate(getDialog().getWindow().getDecorView())
                    .property("alpha", new float[]{0f, 1f, 1f})
                    .property("scaleX", new float[]{0.7f, 1.1f, 1f})
                    .property("scaleY", new float[]{0.7f, 1.1f, 1f})
                    .duration(250L)
                    .interpolator(new AccelerateDecelerateInterpolator())
                    .start();
        }
    }

    @Override public void dismiss() {
        // dismissAllowingStateLoss avoids the IllegalStateException that a normal dismiss throws
        // after the host has saved its state.
        dismissAllowingStateLoss();
    }
}
