/*
 * Hosts a two-tab picker whose tab bar and ViewPager follow each other. A tab tap moves the pager,
 * and a page change moves the tab and reports a position to the activity's RegionTabListener. The
 * pages come from RegionPagerAdapter, which hands back the drag controller and template observer.
 * The fragment keeps both, so page changes can read the drag position and onResume can push the
 * project's frame ratio into the template page. Both listeners come from the host activity in
 * onAttach.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.flyco.tablayout.CommonTabLayout;
import com.yixia.videomaster.data.drafts.ProjectInfo;

import java.util.ArrayList;

public final class RegionPickerFragment extends Fragment {
    String[] titles;
    private FrameRatioListener scaleListener;
    RegionTabListener tabListener;
    private ArrayList<TabItem> tabs = new ArrayList<>();
    RegionDragController dragView;
    Observer templateView;

    public static RegionPickerFragment newInstance() {
        return new RegionPickerFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Both casts share one try block, so if the activity implements only one of the two
            // interfaces, both listeners end up null.
            tabListener = (RegionTabListener) context;
            scaleListener = (FrameRatioListener) context;
        } catch (ClassCastException e) {
            tabListener = null;
            scaleListener = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_region_picker, container, false);
        final CommonTabLayout tabLayout = (CommonTabLayout) view.findViewById(R.id.tab);
        final ViewPager viewPager = (ViewPager) view.findViewById(R.id.pager);

        // setup tab layout
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabLayout.getLayoutParams();
        // The tab bar is fixed at 128dp wide, and setTabSpaceEqual splits that width evenly
        // between the tabs.
        layoutParams.width = (int) DensityUtils.dpToPx(128f);
        tabLayout.setLayoutParams(layoutParams);
        tabLayout.setTabSpaceEqual();
        titles = getResources().getStringArray(R.array.region_tabs);
        tabs.clear();
        for (int i = 0, len = titles.length; i < len; ++i) {
            // Copied to a final local so each anonymous TabItem keeps its own index; getTitle
            // reads titles at that index each time it is called.
            final int index = i;
            tabs.add(new TabItem() {
                @Override
                public String getTitle() {
                    return titles[index];
                }
            });
        }

        viewPager.addOnPageChangeListener(new PageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v) {

            }

            @Override
            public void onPageSelected(int i) {
                tabLayout.setCurrentTab(i);

                // Page 0 reports -1. Page 1 reports the drag page's current position, or 0 when
                // the drag page has not been created yet.
                if (i == 0) {
                    if (tabListener != null) {
                        tabListener.onTabSelected(-1);
                    }
                } else if (i == 1) {
                    if (tabListener != null) {
                        if (dragView != null) {
                            tabListener.onTabSelected(dragView.getPosition());
                        } else {
                            tabListener.onTabSelected(0);
                        }
                    }
                }
            }
        });

        tabLayout.tabSelectListener = new OnTabSelectListener() {
            @Override
            public void onTabSelect(int i) {
                // Moving to a different page fires onPageSelected above, which then sets the tab
                // and notifies tabListener.
                viewPager.setCurrentItem(i);
            }
        };
        tabLayout.setTabData(tabs);

        // The listeners are read at this point, so the pages get whatever onAttach left, possibly
        // null.
        viewPager.setAdapter(new RegionPagerAdapter(getActivity(), tabListener, scaleListener, new PageCreatedListener() {
            @Override
            public void onDragPageCreated(RegionDragController dragView) {
                // Stored for later page changes and resumes; the adapter calls this again each
                // time it builds a new page.
                RegionPickerFragment.this.dragView = dragView;
            }

            @Override
            public void onTemplatePageCreated(Observer templateView) {
                RegionPickerFragment.this.templateView = templateView;
            }
        }));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Null until page 0 is created; re-applies the project's frame ratio on each resume.
        if (templateView != null) {
            templateView.onValue(ProjectInfo.getFrameRatio());
        }
    }
}
