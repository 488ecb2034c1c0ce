/*
 * Fixed-content reminder dialog, 257 dp wide with a transparent background and no title, that
 * reports taps on its got-it button to listener. The button does not close the dialog itself.
 * Closing is left to the listener or to back and outside taps, which stay enabled.
 */
package unnamed;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

public final class ReminderDialogFragment extends BaseDialogFragment {
    public ActionListener listener;

    public ReminderDialogFragment() {
    }

    public static ReminderDialogFragment newInstance() {
        return new ReminderDialogFragment();
    }

    @Override public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(true);
        setCancelable(true);
        // Inflated with attachToRoot false, so the fragment attaches the view itself.
        final View view = inflater.inflate(R.layout.dialog_reminder, container, false);
        final TextView gotIt = (TextView) view.findViewById(R.id.got_it);
        gotIt.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // With no listener set, the tap does nothing and the dialog stays open.
                if (listener != null) {
                    listener.onAction();
                }
            }
        });
        return view;
    }

    @Override public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        if (dialog.getWindow() != null) {
            // Converting dp to pixels keeps the width the same physical size on every screen
            // density.
            dialog.getWindow()
                    .setLayout((int) DensityUtils.dpToPx(257), ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }
}
