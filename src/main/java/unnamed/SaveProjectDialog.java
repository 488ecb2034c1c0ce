/*
 * Builds a borderless, untitled dialog that shows a saving message and one button, and relays a
 * tap on that button to the public listener field; back presses and outside touches do not close
 * it.
 */
package unnamed;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.yixia.videomaster.R;

/**
 * Shown while the edited project is saved as a draft and exported; its cancel button tells the
 * listener.
 */
public final class SaveProjectDialog extends BaseDialogFragment {
    public OnCancelListener listener;

    /** Told when the user cancels the save. */
    public interface OnCancelListener {
        void onCancel();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This runs before the view is returned because a window feature has to be requested
        // before content is added.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent background (color 0) lets only the inflated layout show.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setCancelable(false);
        View view = inflater.inflate(R.layout.layout_cancelable_loading_dialog, container);
        ((TextView) view.findViewById(R.id.message_view)).setText(R.string.save_project_saving);
        view.findViewById(R.id.btn_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller sets the listener field; with none set, a tap does nothing.
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        return view;
    }
}
