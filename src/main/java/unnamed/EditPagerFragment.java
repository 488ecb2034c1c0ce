/*
 * Hosts the edit ViewPager and acts as the shared state holder that EditPagerAdapter fills with
 * page fragments and their panels. When a page is selected, the track panel on that page is
 * scrolled to the current playback progress. The panels exist only after the adapter has created
 * their pages, so they are null-checked before use.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.videoedit.VideoEditManager;

public final class EditPagerFragment extends Fragment {

    public ViewPager viewPager;
    public PanelReadyListener panelReadyListener;
    public DubbingPresenterView primaryPanel;
    public SecondaryTrackPanel secondaryPanel;
    public AdapterCallback listener;
    DubbingMusicFragment overlayFragment;
    SubtitleTimelineFragment tabFragment;
    FilterFragment effectFragment;
    public ViewGroup container;

    public static EditPagerFragment newInstance() {
        return new EditPagerFragment();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.video_edit_content_pager, container, false);
        // Assumes the inflated layout contains a ViewPager with this id; the cast fails otherwise.
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        viewPager.addOnPageChangeListener(new PageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset) {
            }

            @Override
            public void onPageSelected(int position) {
                // Scaled by 10 and then split into whole and fractional parts; e.g. progress 2.37
                // gives 23.7, so time 23 and about 0.7.
                float currentTime = VideoEditManager.getCurrentPlayProgress() * 10;
                int time = (int) currentTime;
                currentTime = currentTime - time; //只保留小数部分

                // Position 0, the filter page, has no track to scroll.
                if (position == 1) {
                    if (primaryPanel != null) {
                        primaryPanel.scrollTracksTo(time, currentTime);
                    }
                } else if (position == 2) {
                    if (secondaryPanel != null) {
                        secondaryPanel.onScroll(time, currentTime);
                    }
                }
            }
        });
        // Without an attached activity no adapter is set and the pager shows no pages.
        if (getActivity() != null) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            EditPagerAdapter pagerAdapter = new EditPagerAdapter(this, fm);
            viewPager.setAdapter(pagerAdapter);
        }
        return viewPager;
    }
}
