/*
 * Supplies the three pages of a ViewPager: a filter page, a dubbing-music page and a
 * subtitle-timeline page. It also wires each page into the owning EditPagerFragment. getItem
 * builds a new fragment and stores it in the owner's fields. For the two timeline pages it also
 * builds a panel from the fragment and registers a readiness callback. instantiateItem runs after
 * super has either called getItem or returned a fragment the FragmentManager already held. The
 * owner's listener and container are copied into the fragments during this wiring, so they must be
 * set before the pager creates pages.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

final class EditPagerAdapter extends FragmentPagerAdapter {

    /**
     * Receives the created fragments and panels; its listener, container and panelReadyListener
     * are read here.
     */
    final EditPagerFragment owner;

    public EditPagerAdapter(final EditPagerFragment owner,
                            FragmentManager fragmentManager) {
        super(fragmentManager);
        this.owner = owner;
    }

    /**
     * instantiateItem repeats this wiring for a fragment super returns that the owner does not
     * already hold, so the owner's fields always match the page actually shown.
     */
    @Override
    public final Fragment getItem(int position) {
        // Stays null for any position outside 0 to 2; getCount keeps the pager within that range.
        Fragment fragment = null;
        switch (position) {
            case 0:
                owner.effectFragment = FilterFragment.newInstance();
                owner.effectFragment.callback = owner.listener;
                fragment = owner.effectFragment;
                break;
            case 1:
                owner.overlayFragment = DubbingMusicFragment.newInstance();
                // Must follow the assignment above, because the presenter is created from the
                // fragment just stored.
                owner.primaryPanel = DubbingPresenter.create(owner.overlayFragment);
                owner.overlayFragment.addStateListener(new DubbingStateListener() {
                    @Override
                    public void onTimelineShown() {
                        // Checked when the event fires, not at registration, so a listener set on
                        // the owner later still gets called.
                        if (owner.panelReadyListener != null) {
                            owner.panelReadyListener.onMusicPanelReady();
                        }
                    }
                });
                // Copies the owner's current container reference; a later change to the owner's
                // field does not reach this fragment.
                owner.overlayFragment.container = owner.container;
                fragment = owner.overlayFragment;
                break;
            case 2:
                owner.tabFragment = SubtitleTimelineFragment.newInstance();
                // Built from the fragment assigned just above, so the order of these two lines
                // matters.
                owner.secondaryPanel = SecondaryTrackFactory.create(owner.tabFragment);
                owner.tabFragment.addMarkCallback(new TimelineStartListener() {
                    @Override
                    public void onTimelineStarted() {
                        if (owner.panelReadyListener != null) {
                            owner.panelReadyListener.onStickerPanelReady();
                        }
                    }
                });
                owner.tabFragment.container = owner.container;
                fragment = owner.tabFragment;
                break;
            default:
                break;
        }
        return fragment;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // Either the fragment getItem just produced or one the FragmentManager re-attached under
        // its own tag.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        switch (position) {
            case 0:
                // Position 0 needs only its callback, so it is reassigned on every call without an
                // identity check.
                owner.effectFragment = (FilterFragment) fragment;
                owner.effectFragment.callback = owner.listener;
                break;
            case 1:
                // Same object means getItem has just done the wiring, so building the presenter
                // and adding a listener again are skipped.
                if (fragment == owner.overlayFragment) {
                    break;
                }
                owner.overlayFragment = (DubbingMusicFragment) fragment;
                owner.primaryPanel = DubbingPresenter.create(owner.overlayFragment);
                owner.overlayFragment.addStateListener(new DubbingStateListener() {
                    @Override
                    public void onTimelineShown() {
                        if (owner.panelReadyListener != null) {
                            owner.panelReadyListener.onMusicPanelReady();
                        }
                    }
                });
                owner.overlayFragment.container = owner.container;
                break;
            case 2:
                // Same identity check as for position 1, applied to the subtitle page.
                if (fragment == owner.tabFragment) {
                    break;
                }
                owner.tabFragment = (SubtitleTimelineFragment) fragment;
                owner.secondaryPanel = SecondaryTrackFactory.create(owner.tabFragment);
                owner.tabFragment.addMarkCallback(new TimelineStartListener() {
                    @Override
                    public void onTimelineStarted() {
                        if (owner.panelReadyListener != null) {
                            owner.panelReadyListener.onStickerPanelReady();
                        }
                    }
                });
                owner.tabFragment.container = owner.container;
                break;
            default:
                break;
        }
        return fragment;
    }

    @Override
    public final int getCount() {
        // Three pages, matching cases 0, 1 and 2 in getItem and instantiateItem.
        return 3;
    }
}
