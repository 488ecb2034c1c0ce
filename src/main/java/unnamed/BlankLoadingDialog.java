/*
 * Shows an untitled loading animation with no text. onCreateView makes the window transparent and
 * unfocusable and starts the layout's frame animation. onStart removes the background dim, and
 * onActivityCreated then tells the optional callback that the dialog is ready.
 */
package unnamed;

import android.support.v4.app.DialogFragment;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

public final class BlankLoadingDialog extends DialogFragment {
    public DialogCallback callback;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getDialog().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        getDialog().setCanceledOnTouchOutside(true);
        // Runs after setCanceledOnTouchOutside(true) and leaves the dialog not cancelable by the
        // user, so it stays until code dismisses it.
        setCancelable(false);

        View view = inflater.inflate(R.layout.layout_blank_loading_dialog, container);
        ImageView loadingImageView = (ImageView) view.findViewById(R.id.loading_view);
        // The image's drawable in this layout must be an AnimationDrawable; any other drawable
        // makes this cast throw.
        AnimationDrawable loadingDrawable = (AnimationDrawable) loadingImageView.getDrawable();
        loadingDrawable.start();
        return view;
    }

    @Override
    public final void onStart() {
        super.onStart();
        final Window window = getDialog().getWindow();
        final WindowManager.LayoutParams params = window.getAttributes();
        // Zero dim leaves the content behind the transparent dialog undarkened.
        params.dimAmount = 0f;
        window.setAttributes(params);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (callback != null) {
            callback.onCreated();
        }
    }
}
