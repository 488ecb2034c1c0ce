/*
 * Handles the two outcomes of a social login against the activity that started it. A login that
 * needs registration opens the register screen for a result. A finished login closes the
 * processing dialog. If a session id is then stored, it also marks the shared presenter done and
 * fetches the feedback notice, which runs on the io scheduler and is delivered on the main thread.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import com.yixia.videomaster.App;
import com.yixia.videomaster.data.api.feedback.FeedbackNoticeResult;
import com.yixia.videomaster.data.api.feedback.FeedbackNoticeSubscriber;
import com.yixia.videomaster.data.api.profile.Profile;
import com.yixia.videomaster.ui.camera.CaptureSharedActivity;
import com.yixia.videomaster.ui.profile.RegisterActivity;

import java.lang.ref.WeakReference;

import rx.schedulers.Schedulers;

/**
 * Holds the activity weakly. onRegisterRequired opens RegisterActivity, and onLoggedIn finishes
 * the login steps on a CaptureSharedActivity.
 */
public final class ProfileLoginCallback implements SocialLoginListener {
    private WeakReference<Activity> activityRef;

    public ProfileLoginCallback(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public final void onRegisterRequired(Profile profile, String sessionId) {
        Activity activity = activityRef.get();
        if (activity != null) {
            // Request code 1, so the result comes back through the activity's onActivityResult.
            activity.startActivityForResult(RegisterActivity.createIntent(activity, profile, sessionId), 1);
        }
    }

    @Override
    public final void onLoggedIn(Profile profile, String sessionId) {
        CaptureSharedActivity.getTag();
        new StringBuilder("onUserInfoFetchedAndLoginFinished, profile: ").append(profile).append(", sessionId: ").append(sessionId);
        // The cast assumes the held activity is a CaptureSharedActivity; any other activity throws
        // ClassCastException.
        CaptureSharedActivity activity = (CaptureSharedActivity) activityRef.get();
        if (activity != null) {
            LoadingDialog processingDialog = CaptureSharedActivity.getProcessingDialog(activity);
            // The dialog may never have been shown, so it can be null.
            if (processingDialog != null) {
                processingDialog.dismiss();
            }

            // Reads the session from UserSession, not from the sessionId argument. An empty value
            // stops here, after the dialog is closed.
            String loginToken = UserSession.getSessionId();
            if (!TextUtils.isEmpty(loginToken)) {
                CaptureSharedActivity.getSharedPresenter(activity).onDone();
                Observable feedbackNoticeObservable = App.fetchFeedbackNotice()
                        .subscribeOn(Schedulers.io())
                        .observeOn(MainThreadScheduler.getInstance());
                FeedbackNoticeFetchSubscriber noticeSubscriber = new FeedbackNoticeFetchSubscriber(this);
                Observable.subscribe(noticeSubscriber, feedbackNoticeObservable);
            }
        }
    }

    /**
     * Subscriber for the feedback notice fetch; completion does nothing.
     */
    static final class FeedbackNoticeFetchSubscriber extends FeedbackNoticeSubscriber<FeedbackNoticeResult> {
        final ProfileLoginCallback owner;

        FeedbackNoticeFetchSubscriber(ProfileLoginCallback owner) {
            super();
            this.owner = owner;
        }

        @Override
        public final void doOnCompleted() {
            //no-op
        }
    }
}
