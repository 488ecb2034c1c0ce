package unnamed;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.yixia.videomaster.R;
import com.yixia.videomaster.ui.download.AgreementActivity;

import java.lang.ref.WeakReference;

/**
 * Runs the agreement screen's delayed work and its countdown: message 1, sent when the page has
 * loaded, counts the agree button down once a second and enables it when the count is over.
 */
public final class AgreementHandler extends Handler {
    private final WeakReference<AgreementActivity> activityRef;

    public AgreementHandler(AgreementActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        AgreementActivity activity = activityRef.get();
        if (activity == null || activity.isFinishing() || msg.what != 1) {
            return;
        }
        TextView agreeButton = AgreementActivity.getTitleView(activity);
        int left = AgreementActivity.decrementCountdown(activity);
        if (left > 0) {
            agreeButton.setText(activity.getString(R.string.agreement_agree_countdown, left));
            sendEmptyMessageDelayed(1, 1000);
        } else {
            agreeButton.setText(R.string.agreement_agree);
            agreeButton.setEnabled(true);
        }
    }
}
