/*
 * Keeps a list of live activities by acting as the application's lifecycle callbacks: each created
 * activity is added once, each destroyed one removed, and finishAll finishes every tracked
 * activity with the shared exit animation. The list is set to null when the last activity is
 * destroyed and rebuilt on the next creation.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import java.util.LinkedList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {

	/**
	 * Passed as the exit animation to overridePendingTransition in finishAll; 0 means no
	 * animation.
	 */
	public static int exitAnimation = 0;
	private List<Activity> activities = new LinkedList<Activity>();
	
	@Override public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		if (this.activities == null) {
            this.activities = new LinkedList<Activity>();
        }
        // Prevents the same activity from being listed twice if its created callback repeats.
        if (!this.activities.contains(activity)) {
            this.activities.add(activity);
        }
	}

	@Override public final void onActivityStarted(Activity activity) {}

	@Override public final void onActivityResumed(Activity activity) {}

	@Override public final void onActivityPaused(Activity activity) {}

	@Override public final void onActivityStopped(Activity activity) {}

	@Override public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

	@Override public final void onActivityDestroyed(Activity activity) {
		if (this.activities.contains(activity)) {
            this.activities.remove(activity);
        }
        if (this.activities.size() == 0) {
            this.activities = null;
        }
	}

    public final void finishAll() {
        for (Activity activity : this.activities) {
            if (activity != null) {
                activity.finish();
                // Called right after finish so the exit transition applies to this activity's
                // close.
                activity.overridePendingTransition(0, exitAnimation);
            }
        }
    }

}
