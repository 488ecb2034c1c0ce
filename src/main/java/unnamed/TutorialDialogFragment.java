/*
 * Shows a titleless dialog over a transparent window background, sized in onStart to 80% of the
 * screen width. Its close button first writes the "watch_tutorial" flag to the "video_master_pref"
 * settings, then dismisses the dialog, then calls guideShowListener if one is set.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Explains how to download a video from a link. Closing it records "watch_tutorial" in the
 * settings, so it is offered only until the user has read it, and then tells guideShowListener.
 */
public final class TutorialDialogFragment extends BaseDialogFragment {
    /**
     * Set by the host; null means closing only saves the flag and dismisses.
     */
    public OnGuideShowListener guideShowListener;

    public static TutorialDialogFragment newInstance() {
        return new TutorialDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A window feature must be requested before the dialog's content is set, and onCreateView
        // runs before that happens.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.dialog_tutorial, container, false);
        view.findViewById(R.id.tutorial_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // apply() writes the setting in the background, so dismissing does not wait for
                // it.
                getActivity().getSharedPreferences("video_master_pref", Context.MODE_PRIVATE).edit()
                        .putBoolean("watch_tutorial", true).apply();
                dismiss();
                if (guideShowListener != null) {
                    guideShowListener.showTutorialGuide();
                }
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        // The width is a fraction of the screen width, for example 1080 px gives 864 px, while the
        // height follows the content.
        getDialog().getWindow().setLayout((int) (getResources().getDisplayMetrics().widthPixels * 0.8f),
                WindowManager.LayoutParams.WRAP_CONTENT);
        super.onStart();
    }
}
