package unnamed;

import com.yixia.videomaster.data.api.profile.Profile;
import com.yixia.videomaster.ui.common.LoginActivity;
import com.yixia.videomaster.ui.profile.RegisterActivity;

import java.lang.ref.WeakReference;

/**
 * The log-in outcome for LoginActivity, held weakly: its progress dialog goes away, then a new
 * user goes on to RegisterActivity over it and a logged-in user closes it.
 */
public final class LoginAppListener implements SocialLoginListener {
    private WeakReference<LoginActivity> activityRef;

    public LoginAppListener(LoginActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public final void onRegisterRequired(Profile profile, String registerToken) {
        LoginActivity activity = activityRef.get();
        if (activity != null) {
            dismissLoginDialog(activity);
            activity.startActivity(RegisterActivity.createIntent(activity, profile, registerToken));
        }
    }

    @Override
    public final void onLoggedIn(Profile profile, String sessionId) {
        LoginActivity activity = activityRef.get();
        if (activity != null) {
            dismissLoginDialog(activity);
            activity.finish();
            activity.overridePendingTransition(0, 0);
        }
    }

    private static void dismissLoginDialog(LoginActivity activity) {
        LoadingDialogFragment dialog = LoginActivity.getLoginDialog(activity);
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
