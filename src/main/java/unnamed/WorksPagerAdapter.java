package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.yixia.videomaster.data.api.works.Work;

/**
 * Page count and page contents both come from the current WorkCache list.
 */
public class WorksPagerAdapter extends FragmentPagerAdapter {
    private static final String TAG = WorksPagerAdapter.class.getSimpleName();
    WorkFragmentListener fragmentListener;
    public ControllerStateListener onWorkSelected;

    public WorksPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public final Fragment getItem(int i) {
        WorkVideoFragment newInstance = WorkVideoFragment.newInstance(WorkCache.getWorks().get(i), i);
        // Selection events read fragmentListener when they fire, so a listener set later still
        // reaches existing pages.
        newInstance.callback = new WorkFragmentListener() {
            public final void onSelected() {
                if (WorksPagerAdapter.this.fragmentListener != null) {
                    WorksPagerAdapter.this.fragmentListener.onSelected();
                }
            }
        };
        // The playback listener is copied at creation, so later changes to onWorkSelected do not
        // reach pages already built.
        newInstance.playbackListener = this.onWorkSelected;
        return newInstance;
    }

    @Override
    public final int getCount() {
        return WorkCache.getWorks().size();
    }

    /**
     * Returns null for an out-of-range index instead of throwing.
     */
    public static Work getWork(int i) {
        if (i < 0 || i >= WorkCache.getWorks().size()) {
            return null;
        }
        return WorkCache.getWorks().get(i);
    }
}
