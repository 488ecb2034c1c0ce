/*
 * Handles social-login callbacks for a share screen that is held through a weak reference, so the
 * handler does not keep the activity alive. After login it closes the processing dialog. When a
 * session id is present, it also resumes the pending upload and refreshes the feedback notice.
 * When registration is needed, it opens the register screen.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import com.yixia.videomaster.App;
import com.yixia.videomaster.data.api.feedback.FeedbackNoticeResult;
import com.yixia.videomaster.data.api.feedback.FeedbackNoticeSubscriber;
import com.yixia.videomaster.data.api.profile.Profile;
import com.yixia.videomaster.ui.profile.RegisterActivity;
import com.yixia.videomaster.ui.share.ShareActivity;

import java.lang.ref.WeakReference;

import rx.schedulers.Schedulers;

public final class LoginResultHandler implements SocialLoginListener {

  private WeakReference<Activity> activityRef;

  public LoginResultHandler(Activity activity) {
    activityRef = new WeakReference<>(activity);
  }

  @Override public void onLoggedIn(Profile profile, String sessionId) {
    ShareActivity.getTag();
    new StringBuilder("onUserInfoFetchedAndLoginFinished, profile: ").append(profile)
        .append(", sessionId: ")
        .append(sessionId);
    // The held activity must be a ShareActivity, or this cast throws; once the activity is
    // collected, the whole callback does nothing.
    ShareActivity shareActivity = (ShareActivity) activityRef.get();
    if (shareActivity != null) {
      LoadingDialog dialog = ShareActivity.getProcessingDialog(shareActivity);
      if (dialog != null) {
        dialog.dismiss();
      }
      // The upload request and the feedback-notice fetch happen only when login left a non-empty
      // session id.
      if (!TextUtils.isEmpty(UserSession.getSessionId())) {
        ShareActivity.getSharePresenter(shareActivity).requestUpload();
        App app = App.instance;
        Observable observable =
            App.fetchFeedbackNotice().subscribeOn(Schedulers.io()).observeOn(MainThreadScheduler.getInstance());
        // The fetch is subscribed on the io scheduler and observed on the main-thread scheduler;
        // this subscriber adds nothing on completion.
        Observable.subscribe(new FeedbackNoticeSubscriber<FeedbackNoticeResult>() {
          @Override public void doOnCompleted() {
          }
        }, observable);
      }
    }
  }

  @Override public void onRegisterRequired(Profile profile, String sessionId) {
    Activity activity = activityRef.get();
    if (activity != null) {
      // Request code 1 is the code the activity receives back in onActivityResult.
      activity.startActivityForResult(RegisterActivity.createIntent(activity, profile, sessionId), 1);
    }
  }
}
