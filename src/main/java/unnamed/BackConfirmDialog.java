/*
 * Shows a discard-changes confirmation that reuses the alert layout with a fixed title, message
 * and button texts. Its window has no title and a transparent background, and it takes 80% of the
 * screen width. A tap on either button reports the choice to onResultListener, if one is set, and
 * then dismisses the dialog.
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
import android.widget.TextView;

/**
 * Asks whether to leave a screen and discard its changes. onResultListener hears true for discard
 * and false for keep editing; either answer closes the dialog.
 */
public final class BackConfirmDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Optional; when it is null, a button only closes the dialog.
     */
    public Consumer<Boolean> onResultListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.dialog_alert, container, false);
        ((TextView) view.findViewById(R.id.alert_title)).setText(R.string.back_confirm_title);
        ((TextView) view.findViewById(R.id.alert_message)).setText(R.string.back_confirm_message);
        TextView discard = (TextView) view.findViewById(R.id.alert_confirm);
        TextView keep = (TextView) view.findViewById(R.id.alert_cancel);
        discard.setText(R.string.back_confirm_discard);
        keep.setText(R.string.cancel);
        discard.setOnClickListener(this);
        keep.setOnClickListener(this);
        return view;
    }

    @Override
    public void onStart() {
        // The width is 0.8 times the screen width, truncated, so a 1080-pixel wide screen gives an
        // 864-pixel window; the height follows the content.
        getDialog().getWindow().setLayout((int) (getResources().getDisplayMetrics().widthPixels * 0.8f),
                WindowManager.LayoutParams.WRAP_CONTENT);
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        if (onResultListener != null) {
            // The confirm view is the discard button, so its id yields true and the keep button
            // yields false.
            onResultListener.accept(v.getId() == R.id.alert_confirm);
        }
        dismiss();
    }
}
