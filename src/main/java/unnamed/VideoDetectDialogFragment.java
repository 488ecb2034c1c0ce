package unnamed;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

/**
 * Asks for the link of a page whose video is to be downloaded, prefilled with the "video_url"
 * argument. Detect hands a bundle with the typed "video_url" to confirmListener, cancel tells
 * cancelListener; both close the dialog, and closing it tells dismissListener.
 */
public final class VideoDetectDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    public OnBundleListener confirmListener;
    public OnCancelListener cancelListener;
    public OnDismissListener dismissListener;
    public EditText input;
    /** Takes the focus away from the input while the host's popup panel shows. */
    public View focusHolder;

    public static VideoDetectDialogFragment newInstance() {
        return new VideoDetectDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.dialog_video_detect, container, false);
        input = (EditText) view.findViewById(R.id.video_detect_input);
        focusHolder = view.findViewById(R.id.video_detect_focus_holder);
        if (getArguments() != null) {
            input.setText(getArguments().getString("video_url"));
        }
        view.findViewById(R.id.video_detect_confirm).setOnClickListener(this);
        view.findViewById(R.id.video_detect_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onStart() {
        getDialog().getWindow().setLayout((int) (getResources().getDisplayMetrics().widthPixels * 0.8f),
                WindowManager.LayoutParams.WRAP_CONTENT);
        super.onStart();
    }

    /** Gives the focus back to the input: the focus holder stops taking it. */
    public void reset() {
        if (focusHolder != null) {
            focusHolder.setFocusable(false);
            focusHolder.setFocusableInTouchMode(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.video_detect_confirm) {
            Bundle bundle = new Bundle();
            bundle.putString("video_url", input.getText().toString().trim());
            dismiss();
            if (confirmListener != null) {
                confirmListener.onBundleReady(bundle);
            }
        } else {
            dismiss();
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
        }
    }

    @Override
    public void onDismiss(android.content.DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }
}
