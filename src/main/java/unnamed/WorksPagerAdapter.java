package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.yixia.videomaster.data.api.works.Work;

import java.util.List;

/**
 * Page count and page contents both come from the current WorkCache list, or from WorkStore's hot
 * works when the source is "special".
 */
public class WorksPagerAdapter extends FragmentPagerAdapter {
    private static final String TAG = WorksPagerAdapter.class.getSimpleName();
    WorkFragmentListener fragmentListener;
    public ControllerStateListener onWorkSelected;
    /** Where the works come from: "special" for the hot list, else the user's own works. */
    String source;

    public WorksPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public final Fragment getItem(int i) {
        WorkVideoFragment newInstance = WorkVideoFragment.newInstance(works().get(i), i);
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
        return works().size();
    }

    /**
     * Returns null for an out-of-range index instead of throwing.
     */
    public Work getWork(int i) {
        if (i < 0 || i >= works().size()) {
            return null;
        }
        return works().get(i);
    }

    /** The works paged over, as the source names. */
    List<Work> works() {
        return "special".equals(source) ? WorkStore.getWorks() : WorkCache.getWorks();
    }
}
