/*
 * Reacts to the two social-login outcomes for a WorksActivity held only through a WeakReference,
 * so each callback does nothing once that activity has been collected. When registration is needed
 * it dismisses the loading dialog and starts RegisterActivity for a result with request code 0.
 * When logged in it fills the ProfileView from the login profile, fetches the profile again by
 * session id and overwrites the view when that answer has an avatar, then refreshes the works list
 * page and reloads the user profile. The referenced activity must be a WorksActivity, or the casts
 * throw ClassCastException.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import com.yixia.videomaster.data.api.profile.Profile;
import com.yixia.videomaster.ui.profile.RegisterActivity;
import com.yixia.videomaster.ui.works.WorksActivity;
import com.yixia.videomaster.widget.profile.ProfileView;

import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import rx.schedulers.Schedulers;

public final class LoginCallback implements SocialLoginListener {
    private WeakReference<Activity> activityRef;

    public LoginCallback(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }
    public final void onRegisterRequired(Profile profile, String registerToken) {
        // Cast from the generic Activity held by the reference; null after the activity is
        // collected.
        WorksActivity activity = (WorksActivity) this.activityRef.get();
        if (activity != null) {
            LoadingDialogFragment dialog = WorksActivity.getDialog(activity);
            if (dialog != null) {
                dialog.dismiss();
            }
            activity.startActivityForResult(RegisterActivity.createIntent(activity, profile, registerToken), 0);
        }
    }

    public final void onLoggedIn(final Profile profile, String sessionId) {
        WorksActivity.getTag();
        StringBuilder sb = new StringBuilder("onUserInfoFetchedAndLoginFinished, profile: ");
        sb.append(profile);
        sb.append(", sessionId: ");
        sb.append(sessionId);
        final WorksActivity activity = (WorksActivity) this.activityRef.get();
        if (activity != null) {
            LoadingDialogFragment dialog = WorksActivity.getDialog(activity);

            if (dialog != null) {
                dialog.dismiss();
            }
            ProfileView profileView = WorksActivity.getProfileView(activity);
            // Without a ProfileView or a login profile, the network fetch, the list refresh and
            // the profile reload are all skipped.
            if (profileView != null && profile != null) {
                profileView.setAvatar(profile.getAvator());
                profileView.setGender(profile.getGender());
                profileView.setNickname(profile.getNickname());
                // The fetch runs on the io scheduler and its results arrive on the main thread,
                // where the views can be changed.
                WorksActivity.getProfileRepository(activity).getProfile(sessionId).observeOn(MainThreadScheduler.getInstance()).subscribeOn(Schedulers.io()).subscribe(new RxObserver() {
                    public final void onNext(Object obj) {
                        Profile profile = (Profile) obj;
                        // An answer with an empty avatar is ignored, keeping the values already
                        // taken from the login profile.
                        if (profile != null && !TextUtils.isEmpty(profile.getAvator())) {
                            WorksActivity.getProfileView(activity).setAvatar(profile.getAvator());
                            WorksActivity.getProfileView(activity).setGender(profile.getGender());
                            WorksActivity.getProfileView(activity).setNickname(profile.getNickname());
                        }
                    }

                    public final void onCompleted() {
                    }

                    public final void onError(Throwable th) {
                        String tag = WorksActivity.getTag();
                        StringBuilder sb = new StringBuilder("getUserInfo: onError, ");
                        sb.append(th != null ? th.toString() : "");
                        // Only a reachable server that rejected the request clears the stored login
                        if (!(th instanceof UnknownHostException || th instanceof ConnectException
                                || th instanceof SocketTimeoutException)) {
                            UserSession.setSessionId("");
                            UserSession.setSessionId("");
                        }
                    }
                });
                FragmentTabAdapter pagerAdapter = WorksActivity.getPagerAdapter(activity);
                if (pagerAdapter != null) {
                    // Page 1 of the pager must be a WorkListFragment, or this cast throws.
                    WorkListFragment fragment = (WorkListFragment) pagerAdapter.getItem(1);
                    VideoListPresenter presenter = fragment.presenter;
                    if (presenter != null) {
                        presenter.refresh();
                    }
                    // Reached only when the pager adapter exists.
                    WorksActivity.loadUserProfile(activity);
                }
            }
        }
    }
}
