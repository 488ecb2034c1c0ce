/*
 * Shows an untitled loading dialog with a rotating icon, a message that can be set and a reset
 * button. onCreateView styles the window like the other loading dialogs, keeps the message view
 * for setMessage and sends button clicks to playRequestListener. onActivityCreated then fires
 * callback, and dismiss clears that callback after closing.
 */
package unnamed;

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

public final class CancelableLoadingDialog extends BaseDialogFragment {
    public DialogCallback callback;
    public OnReverseCancelListener playRequestListener;
    private TextView messageView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getDialog().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        getDialog().setCanceledOnTouchOutside(true);
        // Set after setCanceledOnTouchOutside(true), so the user cannot cancel the dialog; only
        // code dismisses it.
        setCancelable(false);

        View view = inflater.inflate(R.layout.layout_cancelable_loading_dialog, container);
        ImageView loadingImageView = (ImageView) view.findViewById(R.id.loading_view);
        messageView = (TextView) view.findViewById(R.id.message_view);

        TextView txtReset = (TextView) view.findViewById(R.id.btn_reset);
        txtReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playRequestListener != null) {
                    playRequestListener.onReverseCancel();
                }
            }
        });

        // A view animation rotates the icon here, so this layout's image needs no
        // AnimationDrawable, unlike the other loading dialogs.
        Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.loading_rotate);
        loadingImageView.startAnimation(animation);
        return view;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (callback != null) {
            callback.onCreated();
        }
    }

    /**
     * Does nothing until onCreateView has found the message view, so callers set text from
     * callback.onCreated, which runs later.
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
        // Allowing state loss lets the dialog close even after the host has saved its state, where
        // a plain dismiss would throw.
        dismissAllowingStateLoss();
        // Dropping the callback means a later show does not call the old onCreated unless a new
        // callback is set.
        if (callback != null) {
            callback = null;
        }
    }
}
