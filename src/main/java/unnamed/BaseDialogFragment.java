package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * Dialog fragments here fade in and scale 0.7 to 1.1 to 1.0 over 250 ms each time they start.
 */
public abstract class BaseDialogFragment extends eg {
    @Override
    public final void a(Dialog dialog, int style) {
        super.a(dialog, style);
        Window window = dialog.getWindow();
        // The window starts non-focusable. a(manager, tag) clears that flag after copying the
        // host's system UI visibility.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    @Override public Dialog c(Bundle savedInstanceState) {
        Dialog dialog = super.c(savedInstanceState);
        if (dialog.getWindow() != null) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.FadeDialogAnimation;
        }
        return dialog;
    }

    @Override
    public final void a(final ep manager, final String tag) {
        super.b(manager, tag);
        manager.b();

        // copy the host's system UI visibility, then let the dialog take focus
        f.getWindow()
                .getDecorView()
                .setSystemUiVisibility(i().getWindow().getDecorView().getSystemUiVisibility());
        f.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    @Override public void d() {
        super.d();
        // Each step of the chain is checked, because the dialog or its window can be absent at
        // this point.
        if (f != null
                && f.getWindow() != null
                && f.getWindow().getDecorView() != null) {
            Animations.animate(f.getWindow().getDecorView())
                    .addProperty("alpha", new float[]{0f, 1f, 1f})
                    .addProperty("scaleX", new float[]{0.7f, 1.1f, 1f})
                    .addProperty("scaleY", new float[]{0.7f, 1.1f, 1f})
                    .setDuration(250L)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .start();
        }
    }

    @Override public void b() {
        a(true);
    }
}
