/*
 * Shows the about screen with two buttons: one starts a version check, the other opens a feedback
 * share dialog. onCreateView labels the version button either with the installed version name or,
 * when the session records a higher update number, with an update prompt. The button is disabled
 * in onSaveInstanceState and enabled again in onResume, so taps are blocked between a state save
 * and the next resume.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.yixia.videomaster.R;

/**
 * 关于碎片.
 */
public final class AboutFragment extends Fragment implements View.OnClickListener {
    private Button checkUpdateButton;
    private Button feedbackButton;

    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final
    Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.fragment_about, container, false);
        checkUpdateButton = (Button) root.findViewById(R.id.button_check_version);
        feedbackButton = (Button) root.findViewById(R.id.feedback_button);
        checkUpdateButton.setOnClickListener(this);
        feedbackButton.setOnClickListener(this);
        // mVersion is the button's layout text with the installed versionName appended; it is
        // shown only when no newer update number is stored.
        String mVersion = checkUpdateButton.getText() + PackageUtils.getPackageInfo(getContext()).versionName;
        String realVersion;
        // The stored update number is read as a String and parsed. With the default "1", any build
        // with versionCode 1 or higher keeps its own version text. Example: installed code 5 and
        // stored 7 gives the update text, while stored 5 keeps the version text. A non-numeric
        // stored value makes parseInt throw NumberFormatException.
        if (PackageUtils.getPackageInfo(getContext()).versionCode < Integer.parseInt((String) UserSession.get("VERSION_Update_NUM", "1"))) {
            String add = getResources().getString(R.string.update_for) + UserSession.get("VERSION_Update_NAME", "1.0");
            realVersion = add;
        } else {
            realVersion = mVersion;
        }
        checkUpdateButton.setText(realVersion);
        return root;
    }

    @Override
    public final void onResume() {
        super.onResume();

        checkUpdateButton.setEnabled(true);
    }

    @Override
    public final void onClick(final View v) {
        switch (v.getId()) {
            case R.id.button_check_version:
                VersionChecker.checkVersion(getContext(), getFragmentManager(), true);
                break;
            case R.id.feedback_button:
                WebPageShareDialog dialog = new WebPageShareDialog(getActivity());
                // The wrapped dialog field may be null, so it is shown only when it was built.
                if (dialog.dialog != null) {
                    dialog.dialog.show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        //保存状态时禁用检查更新按钮
        Log.e("Hear", "SaveInstanceState");

        checkUpdateButton.setEnabled(false);
    }


}
