package unnamed;

import com.yixia.videomaster.data.api.feedback.FeedbackNoticeResult;
import com.yixia.videomaster.data.api.feedback.FeedbackNoticeSubscriber;

/**
 * Subscriber for the feedback notice fetch. Completion does nothing here, and the other callbacks
 * come from FeedbackNoticeSubscriber.
 */
final class ProfileLoginCallback$1 extends FeedbackNoticeSubscriber<FeedbackNoticeResult> {
    final ProfileLoginCallback owner;

    ProfileLoginCallback$1(ProfileLoginCallback owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void doOnCompleted() {
        //no-op
    }
}
