// Stand-in for the refresh layout's header view type (its package name was lost with the app's).
package unnamed;

import android.view.View;

/**
 * The view above the content of a TwinklingRefreshLayout that follows a pull down and shows a
 * refresh in progress.
 */
public interface RefreshHeader {
    View getView();

    /** fraction is the pulled distance over the header's height. */
    void onPullingDown(float fraction);

    void onPullReleasing(float fraction);

    void startAnim();

    /** Ends the refresh animation and then tells the listener. */
    void onFinish(AnimEndListener listener);

    void reset();
}
