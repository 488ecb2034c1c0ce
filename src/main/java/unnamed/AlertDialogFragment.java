package unnamed;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * Alert with a title, a message and up to two buttons. Confirm hands the bundle given to
 * newInstance to confirmListener, cancel tells cancelListener; either button closes the dialog. A
 * null or empty cancel text hides the cancel button.
 */
public final class AlertDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    /** Fraction of the screen width that the window takes. */
    public float widthRatio = 0.8f;
    public OnBundleListener confirmListener;
    public OnCancelListener cancelListener;

    public static AlertDialogFragment newInstance(String title, String message, String confirm,
            String cancel, Bundle bundle) {
        AlertDialogFragment fragment = new AlertDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("confirm", confirm);
        args.putString("cancel", cancel);
        args.putBundle("bundle", bundle);
        fragment.setArguments(args);
        return fragment;
    }

    /** The fragment that shows this dialog, so it can be reached as the target fragment. */
    public void setHostFragment(Fragment host) {
        setTargetFragment(host, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.dialog_alert, container, false);
        Bundle args = getArguments();
        TextView title = (TextView) view.findViewById(R.id.alert_title);
        TextView message = (TextView) view.findViewById(R.id.alert_message);
        TextView confirm = (TextView) view.findViewById(R.id.alert_confirm);
        TextView cancel = (TextView) view.findViewById(R.id.alert_cancel);
        title.setText(args.getString("title"));
        message.setText(args.getString("message"));
        confirm.setText(args.getString("confirm"));
        String cancelText = args.getString("cancel");
        cancel.setText(cancelText);
        cancel.setVisibility(TextUtils.isEmpty(cancelText) ? View.GONE : View.VISIBLE);
        confirm.setOnClickListener(this);
        cancel.setOnClickListener(this);
        return view;
    }

    @Override
    public void onStart() {
        getDialog().getWindow().setLayout((int) (getResources().getDisplayMetrics().widthPixels * widthRatio),
                WindowManager.LayoutParams.WRAP_CONTENT);
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.alert_confirm) {
            if (confirmListener != null) {
                confirmListener.onBundleReady(getArguments().getBundle("bundle"));
            }
        } else if (cancelListener != null) {
            cancelListener.onCancel();
        }
        dismiss();
    }
}
