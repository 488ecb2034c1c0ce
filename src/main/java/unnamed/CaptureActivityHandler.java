/*
 * Routes messages posted to the capture activity, which is held weakly so a message arriving after
 * the activity is collected is dropped. Five cases dismiss the dialog and reset the presenter,
 * then open the shared screen, show the quit dialog or stop there. Case 310 removes one tick from
 * the dashboard and rolls its progress back before showing the limit dialog. Codes 6001 and 6002
 * only show the finish dialog, without dismissing or resetting.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.yixia.videomaster.ui.camera.CaptureActivity;
import com.yixia.videomaster.widget.camera.DashBord;

import java.lang.ref.WeakReference;

/**
 * Handles the messages posted to the capture activity.
 */
public final class CaptureActivityHandler extends Handler {

    /**
     * A WeakReference does not keep the activity alive for as long as messages are still queued.
     */
    private WeakReference<CaptureActivity> mActivityRef;

    public CaptureActivityHandler(CaptureActivity activity) {
        mActivityRef = new WeakReference<>(activity);
    }

    @Override
    public final void handleMessage(Message message) {
        // Null once the activity has been collected, and then every message is ignored.
        CaptureActivity activity = mActivityRef.get();
        if (activity == null) {
            return;
        }
        switch (message.what) {
            case 307:
                CaptureActivity.dismissDialog(activity);
                CaptureActivity.getPresenter(activity).reset();
                // message.obj must be a String path here; any other type throws
                // ClassCastException.
                CaptureActivity.startSharedActivity(activity, (String) message.obj);
                break;
            case 308:
                CaptureActivity.dismissDialog(activity);
                CaptureActivity.getPresenter(activity).reset();
                CaptureActivity.showQuitDialog(activity);
                break;
            case 309:
                CaptureActivity.dismissDialog(activity);
                CaptureActivity.getPresenter(activity).reset();
                // After resetting the UI, this case takes no further action for the empty clip.
                break;
            case 310: {
                CaptureActivity.dismissDialog(activity);
                // message.obj must be an Integer; a null would throw NullPointerException on
                // unboxing.
                int index = (Integer) message.obj;
                DashBord dashBord = CaptureActivity.getDashBoard(activity);
                // An out-of-range index skips the dashboard update, but the limit dialog below
                // still shows with that index.
                if (index >= 0 && index < dashBord.tickAngles.size()) {
                    // The removed tick's angle comes off both the progress sweep and the highlight
                    // start. For example, removing a 30-degree tick moves both back by 30 and
                    // lowers value by one.
                    float sweep = dashBord.tickAngles.remove(index).floatValue();
                    dashBord.value--;
                    dashBord.progressSweep -= sweep;
                    dashBord.highlightStartAngle -= sweep;
                    dashBord.callback.onIndexChanged(dashBord.value);
                    dashBord.invalidate();
                }
                CaptureActivity.showLimitDialog(activity, index);
                break;
            }
            case 311:
                CaptureActivity.dismissDialog(activity);
                CaptureActivity.getPresenter(activity).reset();
                CaptureActivity.showQuitDialog(activity);
                // Unlike the similar 308 case, this also puts the activity's capture state back to
                // 224.
                activity.captureState = 224;
                break;
            case 312:
                CaptureActivity.dismissDialog(activity);
                CaptureActivity.getPresenter(activity).reset();
                CaptureActivity.startSharedActivity(activity, CaptureActivity.getOutputPath(activity));
                break;
            // These codes skip the dismiss and reset that the other cases do.
            case 6001:
            case 6002:
                CaptureActivity.showFinishDialog(activity);
                break;
            default:
                break;
        }
    }
}
