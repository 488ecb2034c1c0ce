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

/**
 * Spinner dialog whose window stays non-focusable; setMessage updates its text.
 */
public final class LoadingDialogFragment extends BaseDialogFragment {
    public DialogCallback listener;
    private TextView messageView;

    @Override public final View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        f.requestWindowFeature(Window.FEATURE_NO_TITLE);
        f.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        f.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        a();
        b(false);
        View v = inflater.inflate(R.layout.dialog_loading, container);
        ImageView loadingView = (ImageView) v.findViewById(R.id.spinner);
        messageView = (TextView) v.findViewById(R.id.message);
        Animation rotateAnimation = AnimationUtils.loadAnimation(v.getContext(), R.anim.demo_anim_rotate);
        loadingView.startAnimation(rotateAnimation);
        return v;
    }

    @Override
    public final void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
        // onCreated fires after the view exists, so a setMessage call from the listener takes
        // effect.
        if (listener != null) {
            listener.onCreated();
        }
    }

    public final void setMessage(String message) {
        // Text set before the view is created is dropped, not stored.
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    @Override
    public final void b() {
        // Any exception thrown while dismissing is printed, not thrown. The listener is released
        // so it is not kept after dismissal.
        try {
            a(true);
            if (listener != null) {
                listener = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
