/*
 * Shows a confirm/cancel dialog whose texts come from the arguments set by newInstance, sized in
 * onStart to a fraction of the screen width. Confirm hands the caller's bundle back through
 * listener and dismisses; cancel only dismisses. widthRatio survives recreation through the saved
 * state, but listener is a plain field and must be set again after recreation.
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

public final class ConfirmDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Fraction of the screen width the window takes in onStart(). It is kept across recreation under the
     * key sRatio.
     */
    public float widthRatio = 0.8f;
    /**
     * Receives the stored bundle on confirm. When it is null, confirm just closes the dialog.
     */
    public OnBundleListener listener;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them; all content
     * travels in the arguments instead.
     */
    public ConfirmDialogFragment() {

    }

    /**
     * Each string is stored under a fixed key that onViewCreated reads back. The bundle is
     * returned unchanged on confirm and may be null.
     */
    public static ConfirmDialogFragment newInstance(String title, String content,
            String contentTitle, String contentNewTitle, String confirm, String cancel,
            Bundle bundle) {
        final ConfirmDialogFragment f = new ConfirmDialogFragment();

        final Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("content_title", contentTitle);
        args.putString("content_new_title", contentNewTitle);
        args.putString("content", content);
        args.putString("confirm", confirm);
        args.putString("cancel", cancel);
        args.putBundle("bundle", bundle);
        f.setArguments(args);

        return f;
    }

    @Override public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.dialog_confirm, container);
        return v;
    }

    @Override public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(true);

        final TextView title = (TextView) view.findViewById(R.id.title);
        final TextView content = (TextView) view.findViewById(R.id.content);
        final TextView contentTitle = (TextView) view.findViewById(R.id.content_title);
        final TextView contentNewTitle = (TextView) view.findViewById(R.id.content_new_title);
        final TextView confirm = (TextView) view.findViewById(R.id.confirm);
        final TextView cancel = (TextView) view.findViewById(R.id.cancel);
        confirm.setOnClickListener(this);
        cancel.setOnClickListener(this);

        // Without arguments, the views keep their layout texts and widthRatio is not restored.
        if (getArguments() != null) {
            if (savedInstanceState != null) {
                // Restores the value written in onSaveInstanceState(); if the key is missing, this reads 0f.
                widthRatio = savedInstanceState.getFloat("sRatio");
            }

            final String titleString = getArguments().getString("title");
            final String contentTitleString = getArguments().getString("content_title");
            final String contentNewTitleString = getArguments().getString("content_new_title");
            final String contentString = getArguments().getString("content");
            final String confirmString = getArguments().getString("confirm");
            final String cancelString = getArguments().getString("cancel");

            title.setText(titleString);
            contentTitle.setText(contentTitleString);
            contentNewTitle.setText(contentNewTitleString);
            content.setText(contentString);
            confirm.setText(confirmString);
            cancel.setText(cancelString);

            // Only an exact empty string hides this row. A null string leaves it visible but
            // blank, because "".equals(null) is false.
            if ("".equals(contentNewTitleString)) {
                contentNewTitle.setVisibility(View.GONE);
            } else {
                contentNewTitle.setVisibility(View.VISIBLE);
            }

            // The same rule applies to cancel, so passing "" for cancel gives a single-button
            // dialog.
            if ("".equals(cancelString)) {
                cancel.setVisibility(View.GONE);
            } else {
                cancel.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putFloat("sRatio", widthRatio);
    }

    @Override public final void onStart() {
        // The layout is applied before super.onStart starts the base pop animation. With a 1080 px
        // screen and the default 0.8, the window is 864 px wide.
        int width = ScreenUtils.getScreenWidth();
        getDialog().getWindow().setLayout((int) (width * widthRatio), WindowManager.LayoutParams.WRAP_CONTENT);
        super.onStart();
    }

    @Override public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.confirm:
                // This is the bundle given to newInstance, or null if none was passed.
                final Bundle result = getArguments().getBundle("bundle");
                if (listener != null) {
                    listener.onBundleReady(result);
                }
                dismiss();
                break;
            default:
                break;
        }
    }
}
