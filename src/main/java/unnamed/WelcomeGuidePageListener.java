/*
 * Page change listener for the welcome guide. It tells WelcomeGuideActivity which page became
 * selected and ignores scroll progress.
 */
package unnamed;

import com.yixia.videomaster.ui.home.WelcomeGuideActivity;

// 引导页面改变监听器的实现
public final class WelcomeGuidePageListener implements PageChangeListener {


    final WelcomeGuideActivity activity;

    private WelcomeGuidePageListener(WelcomeGuideActivity activity) {
        this.activity = activity;
    }

    /**
     * Public constructor; its byte argument is not used and only sets it apart from the private
     * one.
     */
    public WelcomeGuidePageListener(WelcomeGuideActivity activity, byte unused) {
        this(activity);
    }

    @Override
    public final void onPageScrolled(int position, float offset) {

    }

    @Override
    public final void onPageSelected(int position) {
        WelcomeGuideActivity.selectPage(activity, position);
    }

}
