/*
 * Shows an untitled loading animation with a message line. onCreateView makes the window
 * transparent and unfocusable, keeps the message view and starts the layout's frame animation.
 * onActivityCreated then calls the callback, which is the first point where setMessage has a view
 * to write to.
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
import android.widget.TextView;

public final class LoadingDialog extends DialogFragment {
    public DialogCallback callback;
    private TextView messageView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Not focusable: the window does not take input focus, and touches outside it go to the
        // window behind.
        getDialog().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        getDialog().setCanceledOnTouchOutside(true);
        // Called after setCanceledOnTouchOutside(true), which leaves the dialog not cancelable by
        // back or by an outside touch.
        setCancelable(false);

        View view = inflater.inflate(R.layout.layout_loading_dialog, container);
        ImageView loadingImageView = (ImageView) view.findViewById(R.id.loading_view);
        messageView = (TextView) view.findViewById(R.id.message_view);
        AnimationDrawable loadingDrawable = (AnimationDrawable) loadingImageView.getDrawable();
        loadingDrawable.start();
        return view;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (callback != null) {
            callback.onCreated();
        }
    }

    /** True while the dialog is on screen. */
    public final boolean isShowing() {
        // getDialog is null before the fragment has built its dialog, so this returns false then
        // rather than throwing.
        return getDialog() != null && getDialog().isShowing();
    }

    public final void setMessage(String message) {
        if (messageView != null) {
            messageView.setText(message);
        }
    }
}
