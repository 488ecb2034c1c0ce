package unnamed;

import com.yixia.videomaster.ui.home.WelcomeGuideActivity;

// 引导页面改变监听器的实现
public final class WelcomeGuidePageListener implements PageChangeListener {


    final WelcomeGuideActivity activity;

    private WelcomeGuidePageListener(WelcomeGuideActivity activity1) {
        activity = activity1;
    }

    /**
     * The byte argument is ignored. This constructor only delegates to the private one.
     */
    public WelcomeGuidePageListener(WelcomeGuideActivity activity1, byte unused) {
        this(activity1);
    }

    /**
     * Scroll progress is not used.
     */
    @Override
    public final void onPageScrolled(int position, float offset) {

    }

    @Override
    public final void onPageSelected(int position) {
        WelcomeGuideActivity.selectPage(activity, position);
    }

}
