package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import com.yixia.videomaster.App;
import com.yixia.videomaster.data.api.profile.Profile;
import com.yixia.videomaster.ui.camera.CaptureSharedActivity;
import com.yixia.videomaster.ui.profile.RegisterActivity;

import java.lang.ref.WeakReference;

import rx.schedulers.Schedulers;

/**
 * Holds the activity weakly. onFollow opens RegisterActivity, and onUnfollow finishes the login
 * steps on a CaptureSharedActivity.
 */
public final class ProfileLoginCallback implements ProfileFollowListener {
    private WeakReference<Activity> activityRef;

    public ProfileLoginCallback(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public final void onFollow(Profile profile, String sessionId) {
        Activity activity = activityRef.get();
        if (activity != null) {
            // Request code 1, so the result comes back to the activity under that code.
            activity.startActivityForResult(RegisterActivity.createIntent(activity, profile, sessionId), 1);
        }
    }

    @Override
    public final void onUnfollow(Profile profile, String sessionId) {
        CaptureSharedActivity.getTag();
        new StringBuilder("onUserInfoFetchedAndLoginFinished, profile: ").append(profile).append(", sessionId: ").append(sessionId);
        // If the referent is an Activity of any other type, this cast throws ClassCastException.
        CaptureSharedActivity activity = (CaptureSharedActivity) activityRef.get();
        if (activity != null) {
            LoadingDialog processingDialog = CaptureSharedActivity.getProcessingDialog(activity);
            if (processingDialog != null) {
                processingDialog.dismiss();
            }

            String loginToken = UserSession.getSessionId();
            // With a null or empty token, the presenter is not told and no notice is fetched.
            if (!TextUtils.isEmpty(loginToken)) {
                CaptureSharedActivity.getSharedPresenter(activity).onDone();
                App app = App.instance;
                // The fetch runs on the io scheduler, and results arrive on the main thread.
                Observable feedbackNoticeObservable = App.fetchFeedbackNotice()
                        .subscribeOn(Schedulers.io())
                        .observeOn(MainThreadScheduler.getInstance());
                ProfileLoginCallback$1 callbackSubcriber = new ProfileLoginCallback$1(this);
                Observable.subscribe(callbackSubcriber, feedbackNoticeObservable);
            }
        }
    }
}
